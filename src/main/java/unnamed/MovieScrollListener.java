/*
 * Reacts to scroll state changes only, not to every scroll offset, so the box is shown or hidden
 * when a scroll starts, settles or is flung. Nothing happens while searchActive is false.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.MovieStreamActivity;

/**
 * While search is open, shows a list's search box only while that list is scrolled to its top:
 * mode 0 the poster grid (movie search, searchCard), 1 the category list (searchPanel).
 */
public final class MovieScrollListener extends RecyclerView.OnScrollListener {
    public final MovieStreamActivity activity;
    public final int mode;

    public MovieScrollListener(MovieStreamActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!activity.searchActive) return;
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager. Position 0
        // being the first visible item counts as the top, even when that row is partly scrolled
        // off.
        boolean atTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
        View box = mode == 0 ? activity.searchCard : activity.searchPanel;
        box.setVisibility(atTop ? View.VISIBLE : View.GONE);
    }
}
