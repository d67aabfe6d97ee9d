/*
 * Turns any Iterable into a set that keeps encounter order.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/** Set helpers. */
public final class CollectionSets {
    /** The distinct elements in first-seen order. */
    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        // LinkedHashSet drops duplicates by equals and hashCode and keeps first-seen order; an
        // empty input gives an empty set.
        LinkedHashSet<T> set = new LinkedHashSet<>();
        for (T item : items) set.add(item);
        return set;
    }
}
