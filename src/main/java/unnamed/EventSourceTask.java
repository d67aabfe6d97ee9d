/*
 * A Runnable pairing one event code with its target; it is queued on the source's TaskQueue, and
 * onEvent runs when the queue reaches it.
 */
package unnamed;

/**
 * Delivers one event to an EventSource when its queue runs it.
 */
public final class EventSourceTask implements Runnable {
    public final int event;
    public final EventSource source;

    public EventSourceTask(int event, EventSource source) {
        this.event = event;
        this.source = source;
    }

    @Override
    public void run() {
        source.onEvent(event);
    }
}
