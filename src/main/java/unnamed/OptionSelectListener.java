/*
 * OptionClickListener of kind 0 calls this with the index of the clicked row.
 */
package unnamed;

/** Receives the index of the row picked in a player settings sub-menu. */
public interface OptionSelectListener {
    void onOptionSelected(int index);
}
