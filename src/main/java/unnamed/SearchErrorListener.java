/*
 * The error side of the series server search; it shares SearchSuccessListener's check of index
 * against the activity's pageIndex.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.jazzi.tv.R;

/**
 * The server series search failed: unless a newer search was started since, or the screen left the
 * search page, the grid ends empty with the error text.
 */
public final class SearchErrorListener implements Response.ErrorListener {
    public final SeriesCategoryActivity activity;
    public final int index;

    public SearchErrorListener(SeriesCategoryActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (index != activity.pageIndex || !activity.isSearchMode || activity.isFinishing()) return;
        // Clears the kept results, so a failed search does not leave an earlier search's series to
        // be shown again.
        activity.searchResults.clear();
        SeriesResponseListener.showEmpty(activity, activity.getString(R.string.error_network_server_offline));
    }
}
