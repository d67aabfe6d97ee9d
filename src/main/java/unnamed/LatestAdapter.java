/*
 * Binds the name and poster of each String[] entry to one row of a RecyclerView. Rows are dimmed
 * except the current one. setPosition changes the current row and rebinds all rows, and clicks
 * report the row's adapter position to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.util.List;

/**
 * The carousel of the latest movies or series: poster and name; the item at the 1-based
 * position is the current one, and a click on an item calls the listener with its index.
 */
public final class LatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemListener {
        void onItemClicked(int index);
    }

    public final List<String[]> items;
    public final ItemListener listener;
    /**
     * The current row is 1-based: position 3 marks index 2 as current.
     */
    public int position = 1;

    /** items: name and poster URL of each entry. */
    public LatestAdapter(List<String[]> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made here.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        String[] item = items.get(index);
        ((TextView) holder.itemView.findViewById(R.id.tv_latest_name)).setText(item[0]);
        ImageView poster = holder.itemView.findViewById(R.id.iv_latest_poster);
        // The placeholder is set first so that a recycled row never keeps the previous poster,
        // whether or not a URL follows.
        poster.setImageResource(R.drawable.poster_placeholder);
        if (item[1] != null && !item[1].isEmpty()) {
            ImageRequest request = ImageLoader.instance.with(holder.itemView.getContext()).load(item[1]);
            request.placeholderResId = R.drawable.poster_placeholder;
            request.errorResId = R.drawable.poster_placeholder;
            request.into(poster);
        }
        // Example: with position 1, index 0 is drawn at full opacity and all others at 0.6.
        holder.itemView.setAlpha(index + 1 == position ? 1f : 0.6f);
        // The position is read at click time rather than using the bound index, so it follows
        // later moves. It is RecyclerView.NO_POSITION (-1) when the holder is no longer bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
