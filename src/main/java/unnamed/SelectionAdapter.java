/*
 * A page-indicator adapter with a fixed dot count; its rows are plain Views built in code, and
 * binding only picks the drawable.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/**
 * A row of dots under a carousel, one per item; the dot at selected is highlighted.
 */
public final class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changing it redraws nothing by itself; the caller must notify the adapter so that rows
     * rebind.
     */
    public int selected;
    public final int count;

    public SelectionAdapter(int count) {
        this.count = count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View dot = new View(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.dashboard_dot_size);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // Half the dot size on each side spaces dots one dot apart; for example, a size of 8 px
        // gives 8 px dots on a 16 px pitch.
        params.setMargins(size / 2, 0, size / 2, 0);
        dot.setLayoutParams(params);
        return new RecyclerView.ViewHolder(dot) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundResource(position == selected ? R.drawable.dot_selected : R.drawable.dot_unselected);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
