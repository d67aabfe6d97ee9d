/*
 * Two constants. Their ordinals are 0 for UNKNOWN_PREFIX and 1 for TINK, so reordering them
 * changes both.
 */
package unnamed;

/** How a key marks its output: TINK prepends the key id; UNKNOWN_PREFIX is rejected by createKey. */
public enum PrefixType {
    UNKNOWN_PREFIX, TINK
}
