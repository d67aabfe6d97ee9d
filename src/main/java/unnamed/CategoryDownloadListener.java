/*
 * Handles the result of one download in a sequential chain of category downloads on the splash
 * screen. An empty body is reported, recorded and skipped. A body for one of the three
 * category-list keys that is not a JSON array is reported and skipped. Skipping means downloadNext
 * is called with index + 1, and network errors are logged, reported and skipped the same way. An
 * accepted body goes to a CategoryProcessTask on a new thread, along with the list, the unchanged
 * index and onDone.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

import java.util.List;

public final class CategoryDownloadListener implements Response.Listener, Response.ErrorListener {

    public final SplashActivity activity;
    public final String category;
    public final String label;
    /**
     * The remaining list and index locate this category in the chain; each failure path moves to
     * index + 1, so one bad category does not stop the rest.
     */
    public final List remaining;
    public final int index;
    public final Runnable onDone;

    public CategoryDownloadListener(SplashActivity activity, String category, String label,
                                    List remaining, int index, Runnable onDone) {
        this.activity = activity;
        this.category = category;
        this.label = label;
        this.remaining = remaining;
        this.index = index;
        this.onDone = onDone;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects the request to deliver a String; any other response type throws
        // ClassCastException here.
        String raw = (String) response;
        if (raw == null || raw.isEmpty()) {
            activity.onEmptyResponse(category, label);
            SplashActivity.recordEmpty(category);
            activity.downloadNext(remaining, index + 1, onDone);
            return;
        }
        // Category lists must be JSON arrays; anything else is rejected.
        boolean jsonCategory = "liveCategories".equals(category)
                || "movieCategories".equals(category)
                || "seriesCategories".equals(category);
        // Trimming lets leading whitespace pass, so " [..." is accepted and "{...}" is rejected;
        // keys other than the three list keys skip this check.
        if (jsonCategory && !raw.trim().startsWith("[")) {
            activity.onInvalidResponse(category, raw, label);
            activity.downloadNext(remaining, index + 1, onDone);
        } else {
            activity.statusText.setText(activity.getString(R.string.splash_processing_format,
                    activity.getDisplayName(category)));
            // Processing runs off the main thread; this path does not call downloadNext, and the
            // task receives the original index and onDone instead.
            new Thread(new CategoryProcessTask(activity, category, raw, remaining, index, onDone)).start();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        android.util.Log.e("SplashActivity", "Error downloading " + category +
                ": " + (error != null ? error.getMessage() : "null"));
        activity.onDownloadError(category, error, label);
        activity.downloadNext(remaining, index + 1, onDone);
    }
}
