/*
 * Volley error handler of the movie grid's stream request. It leaves the grid hidden-loader and
 * empty, as an empty reply does.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * get_vod_streams failed: ends the loading state with an empty grid and says so.
 */
public final class StreamsErrorListener implements Response.ErrorListener {
    public final MovieStreamActivity activity;

    public StreamsErrorListener(MovieStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The empty-state check uses the category selected now, not the one that was requested.
        activity.loader.setVisibility(View.GONE);
        activity.streamAdapter.setItems(new ArrayList(), false, false);
        activity.updateEmptyState(activity.currentCategoryId, 0);
        Toast.makeText(activity, R.string.error_network_server_offline, Toast.LENGTH_SHORT).show();
    }
}
