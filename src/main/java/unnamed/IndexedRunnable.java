/*
 * One class stands for five posted actions. The kind fixed at construction selects which steps
 * run() performs on the live activity, and any value outside 0 to 3 falls to the retry-button
 * steps.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;

/**
 * Posted steps of the live screen. 0: after the first layout, the full-screen flags and, on TV,
 * focus on the category list. 1: hides the audio sync bar. 2: rebuilds the player after a
 * playback error (retry). 3: asks the server for the channel's guide when the cached guide had
 * none. 4: the retry button of the playback error view.
 */
public final class IndexedRunnable implements Runnable {
    public final ChannelLiveActivity activity;
    public final int kind;

    public IndexedRunnable(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.applyFullscreenFlags();
                if (AppState.isTv && activity.categoryView != null) {
                    activity.categoryView.requestFocus();
                }
                return;
            case 1:
                activity.dismissAudioSync();
                return;
            case 2:
                // A finishing activity or a stream id of -1 ends the automatic retry here, so a
                // delayed post does nothing in either case.
                if (activity.isFinishing() || activity.currentStreamId == -1) {
                    return;
                }
                // Both counters grow by one per automatic retry before the player is rebuilt, so
                // updateDebugInfo sees the new values.
                activity.reconnectCount++;
                activity.prepareCount++;
                activity.savePositionAndRelease();
                activity.preparePlayer();
                activity.updateDebugInfo();
                return;
            case 3:
                // Runs only while needsEpgRetry is set and a stream id is known. The username,
                // stream id and password are passed in that order.
                if (activity.needsEpgRetry && activity.currentStreamId != -1) {
                    activity.loadEpg(activity.username, activity.currentStreamId, activity.password);
                }
                return;
            default:
                // A manual retry sets retryCount back to 0. Kind 2, by contrast, leaves retryCount
                // alone and raises reconnectCount and prepareCount.
                activity.retryCount = 0;
                View errorView = activity.findViewById(com.jazzi.tv.R.id.playbackErrorView);
                // findViewById gives null when the layout has no such view; the remaining steps
                // still run.
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                activity.setLoadingVisible(true);
                // As in kind 2, savePositionAndRelease runs before preparePlayer.
                activity.savePositionAndRelease();
                activity.preparePlayer();
        }
    }
}
