/*
 * Hands work across threads: the counting instance runs the database query off the UI thread, then
 * posts a new instance carrying the count back to the UI thread.
 */
package unnamed;

import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.MovieQuery;

/**
 * Kind 7 (on a background thread) counts the movies of a freshly loaded category and hands the
 * count to kind 8 on the UI thread, which shows the "no video" text when the category is empty,
 * unless the grid has moved on to another query.
 */
public final class LoadStreamsTask implements Runnable {
    public final MovieStreamActivity activity;
    public final MovieQuery query;
    /** Kind 7: the category id; kind 8: the movie count. */
    public final int value;
    public final int kind;

    public LoadStreamsTask(MovieStreamActivity activity, MovieQuery query, int value, int kind) {
        this.activity = activity;
        this.query = query;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                int count = MovieDatabase.getInstance(activity).count(query);
                // Posting to the UI thread is needed because the next step changes the screen's
                // views.
                activity.runOnUiThread(new LoadStreamsTask(activity, query, count, 8));
                break;
            // Any kind other than 7 is handled as the UI-thread step.
            default:
                // Identity comparison: if another category or search was picked meanwhile, the
                // adapter holds a different query object and this stale count is dropped.
                if (activity.streamAdapter.currentQuery == query) {
                    activity.updateEmptyState(query.categoryId, value);
                }
        }
    }
}
