/*
 * Handles clicks in VideoViewActivity by the mode given at construction: mode 0 finishes this
 * activity and those below it in the same affinity, mode 1 toggles the player controller, and any
 * other mode finishes only this activity.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.VideoViewActivity;

public final class VideoClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoViewActivity activity;

    public VideoClickListener(VideoViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.finishAffinity();
                return;
            case 1:
                // The toggle checks full visibility, so a controller that is only partly shown is
                // shown fully rather than hidden.
                if (activity.playerView.isControllerFullyVisible()) {
                    activity.playerView.hideController();
                    return;
                } else {
                    activity.playerView.showController();
                    return;
                }
            default:
                this.activity.finish();
                return;
        }
    }
}
