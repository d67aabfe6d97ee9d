/*
 * Keeps one event store object, fixed at construction, for later lookups.
 */
package unnamed;

/** Holder of the event store that ContextEventLookup reads (an EventDatabase). */
public final class DatabaseSource {
    public final Object eventStore;

    public DatabaseSource(Object eventStore) {
        this.eventStore = eventStore;
    }
}
