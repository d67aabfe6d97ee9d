/*
 * A runnable, posted after a scroll, that focuses one category row once its view exists; kind
 * picks which screen's list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * Gives focus to the category row at position once the list has scrolled to it: kind 6 the movie
 * screen's category list, kind 9 the series screen's.
 */
public final class CategoryFocusTask implements Runnable {
    public final int position;
    public final int kind;
    public final Object activity;

    public CategoryFocusTask(int position, int kind, Object activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any kind other than 6 is treated as the series screen, so activity must match kind.
        RecyclerView list = kind == 6 ? ((MovieStreamActivity) activity).categoryRecycler : ((SeriesCategoryActivity) activity).categoryRecycler;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row not yet laid out has no holder, and focus then stays where it is.
        if (holder != null) holder.itemView.requestFocus();
    }
}
