/*
 * A one-method listener; implementers react to a selection change by its index alone.
 */
package unnamed;

/** Told the index of the newly selected item. */
public interface SelectionListener {
    void onSelected(int index);
}
