/*
 * Takes no arguments and returns nothing, so any data it needs must be captured when it is
 * created.
 */
package unnamed;

/**
 * Work kept until a condition is met (all replies in, a permission answered), then run once.
 */
public interface PendingAction {
    void run();
}
