/*
 * Binds a list of single-line rows whose meaning depends on kind, and redraws the whole list when
 * a row becomes current. The owner sets the public fields after construction: context and items
 * before the list first lays out, plus listener and mode for kind 0, or callback for kind 1.
 * Clicks are wired at bind time, so each row's listener captures the item it showed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;

import java.util.List;

/**
 * One-line list with the current entry highlighted. Kind 0: player names (selectedName marked); a
 * click hands the name and `mode` to listener. Kind 1: the channel picker's categories
 * (selectedCategoryId marked); a click selects the category and has callback load its channels.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Row> {
    public final int kind;
    public Context context;
    /**
     * Raw list: kind 0 expects Strings and kind 1 LiveCategoryGetterSetter items; any other
     * element type fails its cast at bind.
     */
    public List items;
    // kind 0
    public String selectedName = "";
    public PlayerChoiceListener listener;
    public int mode;
    // kind 1
    public ChannelSearchCallback callback;
    public int selectedCategoryId;
    public String mainUrl;

    public CategoryAdapter(int kind) {
        this.kind = kind;
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView name;

        public Row(View view) {
            super(view);
            name = view.findViewById(R.id.tv_row_name);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.item_ms_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        boolean current;
        if (kind == 0) {
            String name = (String) items.get(position);
            row.name.setText(name);
            // Exact, case-sensitive match; only a row equal to selectedName is highlighted.
            current = name.equals(selectedName);
            row.itemView.setOnClickListener(v -> listener.onPlayerChosen(mode, name));
        } else {
            LiveCategoryGetterSetter category = (LiveCategoryGetterSetter) items.get(position);
            row.name.setText(category.getCategory_name());
            current = category.getCategory_id() == selectedCategoryId;
            row.itemView.setOnClickListener(v -> {
                // The whole list is redrawn so the previous category loses its highlight and the
                // new one gains it before the callback loads channels.
                selectedCategoryId = category.getCategory_id();
                notifyDataSetChanged();
                callback.onCategorySelected(category);
            });
        }
        // Both branches set the colour because recycled rows keep the background of the item they
        // showed last.
        row.itemView.setBackgroundColor(current ? context.getResources().getColor(R.color.ms_row_selected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return items == null ? 0 : items.size();
    }
}
