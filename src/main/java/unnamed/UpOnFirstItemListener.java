/*
 * Hook through which the grid passes focus on to a list view.
 */
package unnamed;

/** Called by CustomVerticalGridView when the D-pad goes up from its first row. */
public interface UpOnFirstItemListener {
    void focusListView();
}
