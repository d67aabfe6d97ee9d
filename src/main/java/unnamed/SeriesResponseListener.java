/*
 * Handles the get_series reply for one category. Stored entries in AppState.allData whose
 * series_id appears in the reply are dropped and the received series are appended, so the reply
 * wins and each id appears once. After that, a real category with nothing in it shows the empty
 * state in server-API mode. Otherwise the category is rebuilt through populateSeries if it is
 * still selected, or through selectCategory if it is not. showEmpty is shared with
 * SeriesErrorListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reply of get_series for one category: the series are added to the shared content (replacing
 * entries with the same series_id), then the category is shown from what is stored. In server-API
 * mode a reply without series of a panel category (empty or unreadable) shows the empty state
 * instead of asking the server again.
 */
public final class SeriesResponseListener implements Response.Listener<String> {
    public final SeriesCategoryActivity activity;
    public final int categoryId;

    public SeriesResponseListener(SeriesCategoryActivity activity, int categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public void onResponse(String response) {
        if (activity.isFinishing()) return;
        ArrayList<SeriesStreamsGetterSetter> received;
        try {
            received = SeriesCategoryActivity.parseSeriesStreams(activity, response);
        } catch (Exception e) {
            // Any parse failure is handled as an empty reply.
            received = new ArrayList<>();
        }
        // An empty reply leaves the stored content unchanged.
        if (!received.isEmpty()) {
            HashSet<Integer> ids = new HashSet<>();
            for (SeriesStreamsGetterSetter s : received) ids.add(s.getSeries_id());
            List<SeriesStreamsGetterSetter> merged = new ArrayList<>();
            for (SeriesStreamsGetterSetter s : AppState.allData.getSeriesStreamsGetterSetters()) {
                // Example: stored ids {1, 2, 3} and received {2, 4} merge to 1, 3, 2, 4.
                if (!ids.contains(s.getSeries_id())) merged.add(s);
            }
            merged.addAll(received);
            AppState.allData.setSeriesStreams(merged);
        }
        boolean inCategory = false;
        // True when at least one received series belongs to categoryId. Series of other categories
        // are still merged above.
        for (SeriesStreamsGetterSetter s : received) inCategory |= s.getCategory_id() == categoryId;
        // In server-API mode populateSeries would ask again for a category it has no series of.
        if (activity.useServerApi && categoryId >= 0 && !inCategory) {
            activity.selectedCategoryId = categoryId;
            showEmpty(activity, activity.getString(R.string.no_series_found));
            return;
        }
        boolean allLoaded = activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false);
        // If the category is already selected, the grid is rebuilt directly. Otherwise it goes
        // through selectCategory.
        if (activity.selectedCategoryId == categoryId) activity.populateSeries(categoryId, allLoaded);
        else activity.selectCategory(categoryId);
    }

    /** Ends the loading state with an empty grid and the given text. */
    public static void showEmpty(SeriesCategoryActivity activity, String text) {
        // Drops pending skeleton callbacks so the placeholder cannot reappear over the empty
        // state.
        activity.skeletonHandler.removeCallbacksAndMessages(null);
        // A new empty list is assigned rather than clearing the old one.
        activity.seriesList = new ArrayList<>();
        activity.seriesAdapter.setItems(activity.seriesList, false);
        activity.loadingBar.setVisibility(View.GONE);
        activity.noStreamText.setText(text);
        activity.noStreamText.setVisibility(View.VISIBLE);
    }
}
