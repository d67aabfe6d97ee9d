/*
 * deliver may be called from any thread; it posts showCast to the UI thread with the list as
 * given.
 */
package unnamed;

import com.valvanor.player.Activities.MovieDetailActivity;

import java.util.ArrayList;

/**
 * Kind 0: shows a TMDB cast list in the movie detail screen's cast row, on the UI thread.
 */
public final class TmdbResultCallback {
    public final MovieDetailActivity activity;
    public final int kind;

    public TmdbResultCallback(MovieDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void deliver(ArrayList<CastMember> cast) {
        activity.runOnUiThread(() -> MovieDetailActivity.showCast(activity, cast));
    }
}
