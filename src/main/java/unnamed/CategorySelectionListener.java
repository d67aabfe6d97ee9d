/*
 * Callback through which a category list reports the row the user picked.
 */
package unnamed;

/** A category row was chosen: its position in the list and its category id (-1 all, -2 favourites, -3 recent). */
public interface CategorySelectionListener {
    void onCategorySelected(int position, int categoryId);
}
