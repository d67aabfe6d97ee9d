/*
 * One scroll listener whose mode picks both the target's type and the reaction. On idle, modes 0,
 * 1 and 5 run a one-time action and unregister, while modes 6 and 7 sync a latest-items carousel
 * with its indicator and counter. Mode 3 toggles an episode search card. During scrolling, mode 2
 * reloads EPG sources and mode 4 recomputes a scrollbar's thumb. The target must match the mode's
 * cast, or a ClassCastException is thrown, and a mode not handled in a method makes that method a
 * no-op.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.EpgSourcesActivity;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.Fragments.LatestMoviesFragment;
import com.valvanor.player.Fragments.LatestSeriesFragment;
import com.valvanor.player.utility.PeekingLinearLayoutManager;
import com.jazzi.tv.R;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final int mode;
    public final Object target;
    public RecyclerScrollListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int n) {
        switch (this.mode) {
            case 0: {
                // State 0 is SCROLL_STATE_IDLE. Modes 0, 1 and 5 remove this listener on the
                // first idle state, then act on the target.
                if (n == 0) {
                    // The listener is removed before the stopped check, so a stopped fragment
                    // never gets commitMainFragment from this listener, even if it restarts later.
                    recyclerView.removeOnScrollListener(this);
                    final BrowseFragment browseFragment = (BrowseFragment)target;
                    // commitMainFragment runs only while the fragment is not stopped.
                    if (!(Boolean) LibraryMembers.get(browseFragment, "mStopped")) {
                        LibraryMembers.call(browseFragment, "commitMainFragment");
                        return;
                    }
                    break;
                }
                break;
            }
            case 1: {
                if (n == 0) {
                    recyclerView.removeOnScrollListener(this);
                    // Same one-time step as mode 0, for the support-library fragment.
                    final BrowseSupportFragment browseSupportFragment = (BrowseSupportFragment)target;
                    if (!(Boolean) LibraryMembers.get(browseSupportFragment, "mStopped")) {
                        LibraryMembers.call(browseSupportFragment, "commitMainFragment");
                        return;
                    }
                    break;
                }
                break;
            }
            case 6: {
                if (n == 0) {
                    final LatestMoviesFragment latestMoviesFragment = (LatestMoviesFragment)target;
                    // Null or empty movies, or a missing layout manager, leave the carousel as it
                    // is.
                    if (latestMoviesFragment.movies != null && latestMoviesFragment.movies.size() > 0 && latestMoviesFragment.recyclerView.getLayoutManager() != null) {
                        try {
                            // The first fully visible item counts as the centre. When none is
                            // fully visible, the result is -1 (RecyclerView.NO_POSITION), and the
                            // range check below skips the update.
                            final int centerPosition = ((PeekingLinearLayoutManager) latestMoviesFragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            if (centerPosition >= 0 && centerPosition < latestMoviesFragment.movies.size()) {
                                // Work is done only when the position changes, so repeated idle
                                // events for the same item change nothing.
                                if (latestMoviesFragment.currentPosition != centerPosition) {
                                    latestMoviesFragment.currentPosition = centerPosition;
                                    // Shown positions are 1-based: with a centre position of 2 and
                                    // 10 movies, the adapter is set to 3, and 3 and 10 are passed
                                    // to the records format.
                                    latestMoviesFragment.adapter.setPosition(centerPosition + 1);
                                    final RecyclerView indicatorView = latestMoviesFragment.indicatorView;
                                    if (indicatorView != null) {
                                        indicatorView.smoothScrollToPosition(centerPosition);
                                    }
                                    final SelectionAdapter selectionAdapter = latestMoviesFragment.selectionAdapter;
                                    if (selectionAdapter != null) {
                                        selectionAdapter.selected = centerPosition;
                                        selectionAdapter.notifyDataSetChanged();
                                    }
                                    final TextView countText = latestMoviesFragment.countText;
                                    if (countText != null) {
                                        countText.setText(latestMoviesFragment.getString(R.string.dashboard_records_format, new Object[] { centerPosition + 1, latestMoviesFragment.movies.size() }));
                                    }
                                }
                            }
                            return;
                        }
                        catch (Exception ex) {
                            // Any failure during the update, such as a layout manager that is not
                            // a PeekingLinearLayoutManager, is logged with this prefix and the
                            // fragment tag instead of being thrown.
                            final StringBuilder sb = new StringBuilder("Scroll error: ");
                            ErrorLogger.log(ex, sb, "LatestMoviesFragment");
                        }
                        return;
                    }
                    return;
                }
                break;
            }
            case 7: {
                if (n != 0) {
                    break;
                }
                final LatestSeriesFragment latestSeriesFragment = (LatestSeriesFragment)target;
                // Mode 7 repeats the mode 6 update for the series carousel, scrolling gridView as
                // its indicator.
                if (latestSeriesFragment.series.size() > 0) {
                    final int centerPosition = ((PeekingLinearLayoutManager) latestSeriesFragment.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (latestSeriesFragment.currentPosition != centerPosition) {
                        latestSeriesFragment.currentPosition = centerPosition;
                        latestSeriesFragment.adapter.setPosition(centerPosition + 1);
                        latestSeriesFragment.gridView.smoothScrollToPosition(centerPosition);
                        final SelectionAdapter selectionAdapter = latestSeriesFragment.selectionAdapter;
                        selectionAdapter.selected = centerPosition;
                        selectionAdapter.notifyDataSetChanged();
                        latestSeriesFragment.countText.setText(latestSeriesFragment.getString(R.string.dashboard_records_format, new Object[] { centerPosition + 1, latestSeriesFragment.series.size() }));
                        return;
                    }
                    break;
                }
                break;
            }
            case 5: {
                if (n == 0) {
                    // The listener is unregistered on the first idle state, and then one layout
                    // pass is requested on the target manager.
                    final RecyclerView.LayoutManager gridLayoutManager = (RecyclerView.LayoutManager)target; // leanback GridLayoutManager is package-private
                    recyclerView.removeOnScrollListener(this);
                    gridLayoutManager.requestLayout();
                    return;
                }
                break;
            }
            case 3: {
                final EpisodeActivity episodeActivity = (EpisodeActivity)target;
                // Mode 3 reacts to every state change, not only idle, and only while the
                // search is open. The card is shown (0, VISIBLE) when the first item is visible, and hidden
                // (8, GONE) otherwise.
                if (episodeActivity.searchOpen) {
                    // The cast requires the episode list to use a GridLayoutManager.
                    if (((GridLayoutManager) episodeActivity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        episodeActivity.searchLayoutCard.setVisibility(View.VISIBLE);
                        return;
                    }
                    episodeActivity.searchLayoutCard.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
        switch (this.mode) {
            // Every onScrolled callback calls loadSources, whatever dx and dy are.
            case 2: {
                ((EpgSourcesActivity)target).loadSources();
                return;
            }
            case 3:
                break;
            case 4: {
                // Mode 4 reads offsets from the scrolled view but ranges from the helper's own
                // recyclerView.
                final int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                final int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                final ScrollbarHelper scrollbarHelper = (ScrollbarHelper)target;
                final int computeVerticalScrollRange = scrollbarHelper.recyclerView.computeVerticalScrollRange();
                final int viewHeight = scrollbarHelper.viewHeight;
                final int minSize = scrollbarHelper.minSize;
                // A bar shows only when the content is longer than the view and the view is at
                // least minSize long in that direction.
                scrollbarHelper.verticalVisible = (computeVerticalScrollRange - viewHeight > 0 && viewHeight >= minSize);
                final int computeHorizontalScrollRange = scrollbarHelper.recyclerView.computeHorizontalScrollRange();
                final int viewWidth = scrollbarHelper.viewWidth;
                scrollbarHelper.horizontalVisible = (computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= minSize);
                final boolean verticalVisible = scrollbarHelper.verticalVisible;
                if (verticalVisible || scrollbarHelper.horizontalVisible) {
                    if (verticalVisible) {
                        // The thumb offset maps the viewport centre onto the track, and the thumb
                        // length is the visible share, at most the full length. A range of 2000,
                        // height of 500 and offset of 300 give (300 + 250) * 500 / 2000 = 137 and
                        // min(500, 250000 / 2000) = 125.
                        scrollbarHelper.thumbOffsetY = (int)((computeVerticalScrollOffset + viewHeight / 2.0f) * viewHeight / computeVerticalScrollRange);
                        scrollbarHelper.thumbHeight = Math.min(viewHeight, viewHeight * viewHeight / computeVerticalScrollRange);
                    }
                    if (scrollbarHelper.horizontalVisible) {
                        scrollbarHelper.thumbOffsetX = (int)((computeHorizontalScrollOffset + viewWidth / 2.0f) * viewWidth / computeHorizontalScrollRange);
                        scrollbarHelper.thumbWidth = Math.min(viewWidth, viewWidth * viewWidth / computeHorizontalScrollRange);
                    }
                    final int state = scrollbarHelper.state;
                    // States other than 0 and 1 are left alone; from 0 or 1, the helper is put in
                    // state 1.
                    if (state != 0 && state != 1) {
                        return;
                    }
                    scrollbarHelper.setState(1);
                }
                else if (scrollbarHelper.state != 0) {
                    scrollbarHelper.setState(0);
                    return;
                }
                break;
            }
            default:
                return;
        }
    }
}
