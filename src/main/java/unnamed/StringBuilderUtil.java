/*
 * Builds a StringBuilder holding a then b, ready for more appends.
 */
package unnamed;

/** A StringBuilder started with two strings. */
public final class StringBuilderUtil {
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
