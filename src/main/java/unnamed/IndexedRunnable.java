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
        ChannelLiveActivity act = activity;
        switch (kind) {
            case 0:
                act.applyFullscreenFlags();
                if (AppState.isTv && act.categoryView != null) {
                    act.categoryView.requestFocus();
                }
                return;
            case 1:
                act.dismissAudioSync();
                return;
            case 2:
                if (act.isFinishing() || act.currentStreamId == -1) {
                    return;
                }
                act.reconnectCount++;
                act.prepareCount++;
                act.savePositionAndRelease();
                act.preparePlayer();
                act.updateDebugInfo();
                return;
            case 3:
                if (act.needsEpgRetry && act.currentStreamId != -1) {
                    act.loadEpg(act.username, act.currentStreamId, act.password);
                }
                return;
            default:
                act.retryCount = 0;
                View errorView = act.findViewById(com.jazzi.tv.R.id.playbackErrorView);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                act.setLoadingVisible(true);
                act.savePositionAndRelease();
                act.preparePlayer();
        }
    }
}
