/*
 * Reacts to the live player's controller appearing or vanishing, either by reapplying full-screen
 * flags or by moving focus on TV.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Controller shown or hidden on the live player: shown on TV, the last used button takes focus;
 * hidden, the immersive flags are applied again (a tap may have brought the system bars back).
 */
public final class ControllerVisibilityListener implements StyledPlayerControlView.VisibilityListener {
    public final ChannelLiveActivity activity;

    public ControllerVisibilityListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility != View.VISIBLE) {
            activity.applyFullscreenFlags();
        } else if (AppState.isTv && activity.focusButton != null) {
            activity.focusButton.requestFocus();
        }
    }
}
