/*
 * Each row's type is decided at bind time by instanceof, and the listener field is cast to
 * whichever interface that row needs. The no-argument constructor leaves context, items and
 * listener null. The caller must set them before the adapter is attached, because getItemCount and
 * onCreateViewHolder use them directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * A one-line text list used in two pickers. Built with (context, list, FilterSelectionListener)
 * it lists genre or actor FilterItems and hands the picked one to the listener. Built empty (the
 * channel picker of ChannelListHelper) it lists LiveStreamGetterSetters, padded by rowPaddingPx,
 * and a click goes to listener, a View.OnClickListener, with the channel as the row's tag.
 */
public final class NamePickerAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList items;
    /**
     * Held as Object because it is a FilterSelectionListener for filter rows and a
     * View.OnClickListener for channel rows; a listener of the wrong type fails with a
     * ClassCastException at bind or at click.
     */
    public Object listener;
    /**
     * Applied as left and right padding to channel rows only; top and bottom keep the layout's own
     * values.
     */
    public int rowPaddingPx;

    public NamePickerAdapter() {
    }

    public NamePickerAdapter(Context context, ArrayList items, FilterSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_value, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(R.id.filter_value_name);
        Object item = items.get(position);
        if (item instanceof FilterItem) {
            FilterItem filter = (FilterItem) item;
            text.setText(filter.getName());
            // The filter is captured at each bind, so a recycled row always reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(v -> ((FilterSelectionListener) listener).onFilterSelected(filter));
        } else {
            text.setText(((LiveStreamGetterSetter) item).getName());
            holder.itemView.setPadding(rowPaddingPx, holder.itemView.getPaddingTop(), rowPaddingPx, holder.itemView.getPaddingBottom());
            // The one shared click listener tells channels apart by reading the tag set here.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener((View.OnClickListener) listener);
        }
        if (AppState.isTv) {
            holder.itemView.setFocusableInTouchMode(true);
            // On TV the first row requests focus every time it is bound, so scrolling back to the
            // top moves focus there again.
            if (position == 0) holder.itemView.requestFocus();
        }
    }
}
