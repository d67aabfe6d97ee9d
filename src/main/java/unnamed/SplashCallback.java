/*
 * Final step of the splash screen's loading: writes the done text into the activity's status view,
 * then hands over to its onLoadingComplete.
 */
package unnamed;

import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

/**
 * Runs when the splash download chain has reached its end: kind 2 shows "done" and opens the
 * app.
 */
public final class SplashCallback implements Runnable {
    public final SplashActivity activity;
    public final int kind;

    public SplashCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.statusText.setText(activity.getString(R.string.splash_done));
        activity.onLoadingComplete();
    }
}
