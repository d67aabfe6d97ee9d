/*
 * Gives a capacity guess for lists built from an Iterable.
 */
package unnamed;

import java.util.Collection;

/** Size helpers. */
public final class CollectionSizes {
    /** The size of a Collection, or the given default (10) for any other Iterable, as a list capacity hint. */
    public static int collectionSizeOrDefault(Iterable<?> items) {
        // E.g. a 3-element list gives 3; an Iterable whose size is unknown gives 10.
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
