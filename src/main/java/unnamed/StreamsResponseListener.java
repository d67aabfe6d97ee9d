/*
 * Volley success handler for one category's movie list. Parsing and storing run on a new thread,
 * and every view change is posted back with runOnUiThread.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Reply of get_vod_streams for one category: stores the movies in MovieDatabase off the UI thread,
 * then shows the category if it is still the selected one. An empty or unreadable reply shows the
 * empty state instead of asking the server again.
 */
public final class StreamsResponseListener implements Response.Listener<String> {
    public final MovieStreamActivity activity;
    public final int categoryId;

    public StreamsResponseListener(MovieStreamActivity activity, int categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public void onResponse(String response) {
        // One plain thread per reply keeps JSON parsing and the database write off the UI thread.
        new Thread(() -> {
            boolean stored = false;
            try {
                ArrayList movies = MovieStreamActivity.parseMovieStreams(activity, response);
                MovieDatabase.getInstance(activity).saveCategory(categoryId, movies);
                // An empty list is still saved, but it counts as not loaded, so the empty state is
                // shown instead of calling loadMovies.
                stored = !movies.isEmpty();
            } catch (Exception e) {
                Log.e("MovieStreamActivity", "get_vod_streams reply for category " + categoryId, e);
                activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_network_parse_error, Toast.LENGTH_SHORT).show());
            }
            // Copied into a final local so the lambda can read it.
            boolean loaded = stored;
            activity.runOnUiThread(() -> {
                // All view work is skipped when the activity is closing or another category is now
                // selected, so a late reply cannot overwrite what is on screen.
                if (activity.isFinishing() || activity.currentCategoryId != categoryId) return;
                if (loaded) {
                    activity.loadMovies(categoryId);
                } else {
                    activity.loader.setVisibility(View.GONE);
                    activity.streamAdapter.setItems(new ArrayList(), false, false);
                    activity.updateEmptyState(categoryId, 0);
                }
            });
        }).start();
    }
}
