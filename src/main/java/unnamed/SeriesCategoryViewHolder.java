/*
 * Holds the views of one series category row, looked up once per inflated row so that binding only
 * sets text and visibility.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/**
 * A series category row. subcategoryList and expandIcon form the selected-row highlight, which
 * CategoryClickListener shows on the clicked row.
 */
public final class SeriesCategoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter hides count when it is zero.
     */
    public final TextView name, count;
    public final View subcategoryList, expandIcon, lockIcon;

    public SeriesCategoryViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.series_category_name);
        count = view.findViewById(R.id.series_category_count);
        subcategoryList = view.findViewById(R.id.series_category_selected);
        expandIcon = view.findViewById(R.id.series_category_marker);
        lockIcon = view.findViewById(R.id.series_category_lock);
    }
}
