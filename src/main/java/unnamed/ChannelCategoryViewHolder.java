/*
 * Row holder for the live category list, whose views are assigned after construction rather than
 * looked up here.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/** One row of the live category list; CategoryLiveAdapter fills the fields. */
public final class ChannelCategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryName;
    public TextView count;
    /** Selected-row highlight and its bottom line, both GONE on other rows. */
    public View selectedBg;
    public View bottomLine;
    public CardView imageLayout;
    public ImageView imageCategory;

    /**
     * Only passes the row view to RecyclerView; every field stays null until assigned.
     */
    public ChannelCategoryViewHolder(View view) {
        super(view);
    }
}
