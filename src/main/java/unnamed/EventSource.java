/*
 * Base for objects whose events must run one at a time: each instance owns a TaskQueue, and
 * subclasses implement onEvent for the event codes posted to it.
 */
package unnamed;

/**
 * Something whose events are handled one after another on its own TaskQueue (DispatchRunnable's
 * last case posts event 4 to it; a library leftover with no caller in the app).
 */
public abstract class EventSource {
    public final TaskQueue queue = new TaskQueue();

    /** Handles one event, on the queue's thread. */
    public abstract void onEvent(int event);
}
