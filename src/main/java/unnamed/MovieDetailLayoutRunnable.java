/*
 * Sizes the watch-now progress bar on MovieDetailActivity: the background takes the play card's
 * width, and the fill takes that width times ratio, capped at 1. Both are made visible only once a
 * positive width is known.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.valvanor.player.Activities.MovieDetailActivity;

public final class MovieDetailLayoutRunnable implements Runnable {
    public final float ratio;
    public final MovieDetailActivity activity;
    public MovieDetailLayoutRunnable(MovieDetailActivity activity, float ratio) {
        this.activity = activity;
        this.ratio = ratio;
    }

    @Override
    public final void run() {
        // A width set on the play card (the equal-width action row) counts before its next layout.
        int width = activity.playCard.getLayoutParams().width > 0 ? activity.playCard.getLayoutParams().width : activity.playCard.getWidth();
        // A width of 0 means no size is known yet, so both views stay as they were.
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = activity.watchNowProgressBg.getLayoutParams();
            layoutParams.width = width;
            activity.watchNowProgressBg.setLayoutParams(layoutParams);
            activity.watchNowProgressBg.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams progressParams = activity.watchNowProgress.getLayoutParams();
            // With a width of 400, a ratio of 0.25 gives 100, and a ratio of 1.5 is capped to 400.
            progressParams.width = (int) (width * Math.min(ratio, 1.0f));
            activity.watchNowProgress.setLayoutParams(progressParams);
            activity.watchNowProgress.setVisibility(View.VISIBLE);
        }
    }
}
