/*
 * Shows or hides one of ChannelLiveActivity's two search layouts when a list's scroll state
 * changes, only while the activity is in search mode. Mode 0 controls searchLayoutSecond and any
 * other mode controls searchLayoutFirst; in both cases the layout is visible only while the first
 * visible item is position 0. The scroll hooks do nothing, so nothing changes while the list is
 * moving; the check runs once the state changes, for example when scrolling stops.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.ChannelLiveActivity;

/** In search mode, shows a search layout only while the list is at its first item. */
public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public final int mode;
    public final ChannelLiveActivity activity;

    public ScrollVisibilityListener(ChannelLiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void onScrolledUp(RecyclerView recyclerView, int dx, int dy) {}

    private void onScrolledDown(RecyclerView recyclerView, int dx, int dy) {}

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (mode) {
            case 0:
                onScrolledUp(recyclerView, dx, dy);   // both hooks are empty
                break;
            default:
                onScrolledDown(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (mode) {
            case 0: {
                ChannelLiveActivity channelActivity = activity;
                if (channelActivity.isSearchMode) {
                    // Needs a LinearLayoutManager; an empty list reports no position (-1), so the
                    // layout is hidden.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)
                        channelActivity.searchLayoutSecond.setVisibility(View.VISIBLE);
                    else
                        channelActivity.searchLayoutSecond.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                ChannelLiveActivity channelActivity = activity;
                if (channelActivity.isSearchMode) {
                    // Same rule as mode 0, applied to searchLayoutFirst.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)
                        channelActivity.searchLayoutFirst.setVisibility(View.VISIBLE);
                    else
                        channelActivity.searchLayoutFirst.setVisibility(View.GONE);
                }
            }
        }
    }
}
