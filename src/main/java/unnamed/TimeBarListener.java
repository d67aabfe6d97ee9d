/*
 * Keeps the activity's seek flags in step with the time bar's scrub callbacks. The delayed
 * pendingSeekTask does the seeks in between, and onScrubStop does the final one.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.TimeBar;

/**
 * Scrubbing the live player's time bar: the offset from the start is shown while moving, the
 * player seeks a few times a second (PendingSeekTask), and once more where the scrub stops.
 */
public final class TimeBarListener implements TimeBar.OnScrubListener {
    public final ChannelLiveActivity activity;

    public TimeBarListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        SimpleExoPlayer player = ChannelLiveActivity.player;
        activity.isSeeking = true;
        activity.isSeekMessageShown = false;
        activity.isSeekPending = true;
        // Without a player, the start is taken from the bar's own position.
        activity.seekStartPosition = player != null ? player.getCurrentPosition() : position;
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        if (ChannelLiveActivity.player == null) {
            return;
        }
        // The flag is read before activity.onScrubMove runs, so whether a seek is posted depends
        // on its value on entry. That seek runs 200 ms later on the player view.
        boolean seeks = activity.isSeekPending;
        activity.onScrubMove(position);
        if (seeks) {
            activity.playerView.postDelayed(activity.pendingSeekTask, 200L);
        }
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        // Pending seeks are dropped first so none lands after the final seekTo. A cancelled scrub
        // seeks nowhere, and a shown seek message is hidden 800 ms later.
        activity.playerView.removeCallbacks(activity.pendingSeekTask);
        activity.isSeeking = false;
        activity.isSeekPending = false;
        SimpleExoPlayer player = ChannelLiveActivity.player;
        if (player != null && !canceled) {
            player.seekTo(position);
        }
        if (activity.isSeekMessageShown) {
            activity.playerView.postDelayed(activity.playerView.hideOverlayRunnable, 800L);
        }
    }
}
