/*
 * The kind fixed at construction picks the branch of run(). Every branch reads the activity's
 * fields when run() executes, not when the runnable is built, so kind 3 acts on whatever skeleton
 * state is current at that moment.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.MovieStreamActivity;

/**
 * Runnables of the movie screen: 0 shows the skeleton unless the new content is already there,
 * 1 (after the first layout) scrolls the category list to the start category, 2 retries the
 * skeleton once the shown grid has a width, 3 ends a skeleton still showing after 12 s.
 */
public final class MovieStreamRunnable implements Runnable {
    public final MovieStreamActivity activity;
    public final int kind;

    public MovieStreamRunnable(MovieStreamActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.showSkeleton(true);
                break;
            case 1:
                // categoryRecycler may still be null when run() executes, and then nothing
                // scrolls.
                if (activity.categoryRecycler != null) activity.categoryRecycler.scrollToPosition(activity.selectedCategoryIndex);
                break;
            case 2:
                // A hidden grid (content still loading) gets no width; it is not waited for.
                if (activity.streamRecycler.getVisibility() == View.VISIBLE) activity.showSkeleton(false);
                break;
            default:
                // Acts only if the skeleton is still on: the grid switches to its real rows, and
                // the empty state is updated from the new item count.
                MovieStreamAdapter adapter = activity.streamAdapter;
                if (adapter != null && adapter.skeletonMode) {
                    adapter.skeletonMode = false;
                    adapter.notifyDataSetChanged();
                    activity.updateEmptyState(activity.currentCategoryId, adapter.getItemCount());
                }
        }
    }
}
