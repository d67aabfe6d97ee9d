/*
 * A single-method callback; implementations put their shutdown work in execute.
 */
package unnamed;

/**
 * Work that shuts something down; DispatchRunnable kinds 7 and 8 run it (a library leftover with no
 * caller in the app).
 */
public interface ShutdownTask {
    void execute();
}
