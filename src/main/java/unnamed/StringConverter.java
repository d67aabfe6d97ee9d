/*
 * Single-method hook that turns any object into text on demand.
 */
package unnamed;

/** Turns a value into its string form. */
public interface StringConverter {
    String castToString(Object value);
}
