/*
 * A scroll listener on the poster grid or the category list. Only while search is open, it shows
 * that list's search box each time the scroll state changes and the list sits at its top, and
 * hides the box otherwise.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * While search is open, shows a list's search box only while that list is scrolled to its top:
 * mode 0 the poster grid (series search, searchCard), 1 the category list (searchLayout).
 */
public final class SeriesRecyclerListener extends RecyclerView.OnScrollListener {
    public final SeriesCategoryActivity activity;
    public final int mode;

    public SeriesRecyclerListener(SeriesCategoryActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!activity.isSearchFiltered) return;
        // `<= 0` also covers the -1 of an empty list, so the box stays visible then. The cast
        // needs a LinearLayoutManager or a subclass such as GridLayoutManager.
        boolean atTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= 0;
        View box = mode == 0 ? activity.searchCard : activity.searchLayout;
        box.setVisibility(atTop ? View.VISIBLE : View.GONE);
    }
}
