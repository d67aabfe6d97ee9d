/*
 * Handles the server's series search reply. After the staleness check it parses the response
 * string and stores the series in the activity's searchResults. It then either shows the empty
 * text or hands a copy of the results to the grid adapter.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Reply of the server series search (action=search&type=series). It is dropped when a newer search
 * was started since (index != pageIndex) or the screen has left the search page; otherwise the
 * results are kept (searchResults, reused when ALL is opened again) and shown.
 */
public final class SearchSuccessListener implements Response.Listener<String> {
    public final SeriesCategoryActivity activity;
    public final int index;

    public SearchSuccessListener(SeriesCategoryActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onResponse(String response) {
        if (index != activity.pageIndex || !activity.isSearchMode || activity.isFinishing()) return;
        ArrayList<SeriesStreamsGetterSetter> results;
        // Any parse failure counts as zero results, so a malformed reply ends on the "no series
        // found" text.
        try {
            results = SeriesCategoryActivity.parseSeriesStreams(activity, response);
        } catch (Exception e) {
            results = new ArrayList<>();
        }
        activity.searchResults.clear();
        activity.searchResults.addAll(results);
        if (results.isEmpty()) {
            SeriesResponseListener.showEmpty(activity, activity.getString(R.string.no_series_found));
            return;
        }
        // Drops every pending post on skeletonHandler, so no delayed skeleton can cover the
        // results shown below.
        activity.skeletonHandler.removeCallbacksAndMessages(null);
        // A copy, so a later clear of searchResults does not empty the grid's list.
        activity.seriesList = new ArrayList<>(results);
        activity.seriesAdapter.setItems(activity.seriesList, false);
        activity.loadingBar.setVisibility(View.GONE);
        activity.noStreamText.setVisibility(View.GONE);
    }
}
