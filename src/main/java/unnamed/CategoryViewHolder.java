/*
 * Row holder for category lists whose selection views are set from outside.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One row of the guide and catch-up category lists; EpgCategoryAdapter fills the fields. */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    /** The selected-row highlight (GONE on other rows). */
    public View subcategoryList;
    /** The selected row's bottom line. */
    public View expandIcon;

    /**
     * Only hands the row view to RecyclerView; both fields stay null until assigned.
     */
    public CategoryViewHolder(View view) {
        super(view);
    }
}
