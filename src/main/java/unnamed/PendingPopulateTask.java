/*
 * Holds the arguments of one populateSeries call so that the same call can be made later from a
 * posted runnable.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * Retry of SeriesCategoryActivity.populateSeries while the content is still loading (every 500 ms).
 * Once it is loaded, the "content loading" text goes away before the category is shown.
 */
public final class PendingPopulateTask implements Runnable {
    public final SeriesCategoryActivity activity;
    public final int categoryId;
    public final boolean allLoaded;

    public PendingPopulateTask(SeriesCategoryActivity activity, int categoryId, boolean allLoaded) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.allLoaded = allLoaded;
    }

    @Override
    public void run() {
        // A finishing activity is left alone, so no views of a closing screen are touched.
        if (activity.isFinishing()) return;
        // loadingText may be null; populateSeries runs in either case.
        if ((activity.useServerApi || AppState.contentLoaded) && activity.loadingText != null) {
            activity.loadingText.setVisibility(View.GONE);
        }
        activity.populateSeries(categoryId, allLoaded);
    }
}
