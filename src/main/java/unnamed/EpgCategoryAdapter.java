/*
 * Lists live categories for the guide and catch-up screens and marks one of them as selected.
 * selectedPosition drives the mark: on bind, the row at that position shows its selectedBg and
 * bottomLine views, and every other row hides them. Clicks are handed, row by row, to
 * CategoryClickListener along with the holder, position and category.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Category list of the guide and catch-up screens. A click goes through CategoryClickListener
 * kind 0, which selects the row and calls the activity's onCategorySelected.
 */
public final class EpgCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public ArrayList categories;
    public final CategorySelectionListener listener;
    /**
     * -1 means no row is selected, so every row binds with both marker views hidden.
     */
    public int selectedPosition = -1;

    public EpgCategoryAdapter(Activity activity, ArrayList categories, CategorySelectionListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_epg_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        holder.subcategoryList = view.findViewById(R.id.selectedBg);
        holder.expandIcon = view.findViewById(R.id.bottomLine);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        LiveCategoryGetterSetter category = (LiveCategoryGetterSetter) categories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.category_name)).setText(AppState.translateCategory(activity, category.getCategory_name()));
        // GONE rather than INVISIBLE, so unselected rows take no space for the markers.
        int shown = selectedPosition == position ? View.VISIBLE : View.GONE;
        holder.subcategoryList.setVisibility(shown);
        holder.expandIcon.setVisibility(shown);
        holder.itemView.setOnClickListener(new CategoryClickListener(this, holder, position, category));
    }
}
