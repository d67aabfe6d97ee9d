/*
 * Holds one immutable long id, set once by the constructor.
 */
package unnamed;

/** An item with a stable id (ProviderDelegate.getItem / getId). */
public final class IdentifiedItem {
    public final long id;

    public IdentifiedItem(long id) {
        this.id = id;
    }
}
