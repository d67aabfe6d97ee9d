/*
 * Declares a single no-argument method that returns the produced value as an Object.
 */
package unnamed;

/** A unit of work that produces a value (ContextEventLookup). */
public interface Callable {
    Object load();
}
