/*
 * The delayed steps of the series screen, as one Runnable class switched on kind. Each run reads
 * the activity's state at run time rather than state captured when it was posted.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * Runnables of the series screen: 0 (the grid had no width yet) and 2 (180 ms after a reload
 * started) show the skeleton unless a list was already handed to the grid, 1 ends a skeleton still
 * showing after 12 s, 3 (after the first layout) gives the selected category row the focus on TV.
 */
public final class SeriesActivityTask implements Runnable {
    public final SeriesCategoryActivity activity;
    public final int kind;

    public SeriesActivityTask(SeriesCategoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        SeriesCategoryActivity a = activity;
        switch (kind) {
            case 0:
            case 2:
                a.showSkeletonLoader(true);
                break;
            case 1: {
                SeriesAdapterHelper adapter = a.seriesAdapter;
                // Checked at run time because a list may have arrived during the delay; in that
                // case nothing is done.
                if (adapter != null && adapter.skeletonMode) {
                    adapter.skeletonMode = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // Every kind other than 0, 1 and 2 lands here.
            default: {
                if (!AppState.isTv || a.categoryAdapter == null || a.categoryAdapter.selectedPosition < 0) return;
                int position = a.categoryAdapter.selectedPosition;
                a.categoryRecycler.scrollToPosition(position);
                // scrollToPosition only requests a layout, so the row may not exist yet; then
                // holder is null and focus is not moved.
                RecyclerView.ViewHolder holder = a.categoryRecycler.findViewHolderForAdapterPosition(position);
                if (holder != null) holder.itemView.requestFocus();
            }
        }
    }
}
