/*
 * Keeps a guide or catch-up screen's search bar in step with its list: whenever the scroll state
 * changes, the bar is shown if the list is at its first item and hidden otherwise, but only while
 * search is open.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/**
 * Guide and catch-up lists: while search is open (the search bar's tag is TRUE, set by
 * EpgMenuClickListener 5), the search bar of the list (mode 0 categories: searchLayout0, mode 1
 * channels: searchLayout1) shows only while the list is at its first item.
 */
public final class EpgRecyclerListener extends RecyclerView.OnScrollListener {
    public final Activity activity;
    public final int mode;

    public EpgRecyclerListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        View searchBar = activity.findViewById(mode == 0 ? R.id.searchLayout0 : R.id.searchLayout1);
        // A missing bar, or a tag other than TRUE (search closed or never opened), leaves
        // visibility untouched, so scrolling never brings back a closed bar.
        if (searchBar == null || !Boolean.TRUE.equals(searchBar.getTag())) return;
        // The list must use a LinearLayoutManager or a subclass; position 0 means the first item
        // is at least partly on screen.
        boolean atTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
        searchBar.setVisibility(atTop ? View.VISIBLE : View.GONE);
    }
}
