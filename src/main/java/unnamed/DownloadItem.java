/*
 * Holds one backend name. toString returns it unchanged, so the object can stand in wherever that
 * name serves as a key.
 */
package unnamed;

/**
 * The context whose queued events are looked up (ContextEventLookup) or rescheduled
 * (DownloadActionTask). Its string form is the backend name the event store keys contexts by.
 */
public final class DownloadItem {
    public final String backendName;

    public DownloadItem(String backendName) {
        this.backendName = backendName;
    }

    @Override
    public String toString() {
        return backendName;
    }
}
