/*
 * Filters series lists as the user types. Mode 0 filters the category adapter by the category
 * search text. Other modes read the series search text and, in search mode, schedule a delayed
 * UiTaskRunner on the activity's main handler; outside search mode they filter the series adapter
 * at once. Only onTextChanged acts, while afterTextChanged and beforeTextChanged do nothing.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class SeriesSearchWatcher implements TextWatcher {
    public final int mode;
    public final SeriesCategoryActivity activity;

    public SeriesSearchWatcher(SeriesCategoryActivity seriesCategoryActivity, int mode) {
        this.mode = mode;
        this.activity = seriesCategoryActivity;
    }

    private final void afterTextSearch(Editable editable) {
    }

    private final void beforeTextSearch(Editable editable) {
    }

    private final void onTextChangedSearch(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onTextChangedNotify(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int mode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                SeriesCategoryActivity seriesCategoryActivity = this.activity;
                // The query is read from the search view itself rather than from the callback
                // arguments.
                String categoryQuery = seriesCategoryActivity.categorySearchView.getText().toString();
                SeriesCategoryAdapter seriesCategoryAdapter = seriesCategoryActivity.categoryAdapter;
                seriesCategoryAdapter.getClass();
                // A new SearchFilter with selector 11 is built on each change. The getClass call
                // just before it throws NullPointerException at once if the adapter is null.
                new SearchFilter(seriesCategoryAdapter, 11).filter(categoryQuery);
                return;
            default:
                String query = ErrorLogger.getTextOf(activity.seriesSearchView);
                if (activity.isSearchMode) {
                    UiTaskRunner uiTaskRunner = activity.searchTask;
                    Handler handler = activity.mainHandler;
                    // Any pending search is cancelled first, so the query only runs once a full
                    // second passes without another edit.
                    if (uiTaskRunner != null) {
                        handler.removeCallbacks(uiTaskRunner);
                    }
                    if (query.isEmpty()) {
                        // An empty query bumps pageIndex, empties the results and shows the search
                        // hint instead. Nothing is posted, so the search cancelled above never
                        // runs.
                        activity.pageIndex++;
                        activity.searchResults.clear();
                        activity.seriesList = new ArrayList<>();
                        activity.seriesAdapter.setItems(activity.seriesList, false);
                        activity.loadingBar.setVisibility(View.GONE);
                        activity.noStreamText.setText(activity.getString(R.string.search_series_hint));
                        activity.noStreamText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Debounce: run the search one second after typing stops
                    activity.searchTask = new UiTaskRunner(0, this, query);
                    handler.postDelayed(activity.searchTask, 1000L);
                    return;
                }
                SeriesAdapterHelper seriesAdapterHelper = activity.seriesAdapter;
                seriesAdapterHelper.getClass();
                // Outside search mode the series adapter is filtered immediately with selector 10,
                // with no delay.
                new SearchFilter(seriesAdapterHelper, 10).filter(query);
                return;
        }
    }
}
