/*
 * Routes ExoPlayer's callbacks to the live activity's UI and retry logic. It changes fields on the
 * activity as well as its static flags hasPlaybackError and isFirstFrameRendered, and it reads the
 * static player. Both the ended state and onPlayerError go through failed. failed checks
 * useFallbackUa before and after handlePlaybackError, which is how it notices that the user agent
 * has just been switched.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;
import com.jazzi.tv.R;

/**
 * The live player's events: the loading overlay follows buffering; a ready stream clears the
 * retry count, enables the picture-in-picture and aspect-ratio buttons and, when the cached guide
 * had nothing, asks the server for the guide; errors and an ended stream go to
 * handlePlaybackError (the first failure switches the user agent and retries at once); the
 * picture-in-picture button shows pause or play; the resolution tag and subtitle margins follow
 * the video size.
 */
public final class PlayerEventListener implements Player.Listener {
    public final ChannelLiveActivity activity;

    public PlayerEventListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                activity.setLoadingVisible(true);
                return;
            case Player.STATE_READY:
                activity.setLoadingVisible(false);
                // Reset on every successful start, so the retry count and error flag held by the
                // activity begin from zero for the next failure.
                activity.retryCount = 0;
                activity.isFirstLoad = false;
                ChannelLiveActivity.hasPlaybackError = false;
                activity.errorLayout.setVisibility(View.GONE);
                // pipButton is null-checked before use, but aspectRatioButton is assumed to exist.
                if (activity.pipButton != null) OverlayMessagesSky.setButtonEnabled(activity, activity.pipButton, true);
                OverlayMessagesSky.setButtonEnabled(activity, activity.aspectRatioButton, true);
                ChannelLiveActivity.scheduleEpgRetry(activity);
                return;
            case Player.STATE_ENDED:
                // A live stream only ends when the server closes it: reconnect.
                failed(-1, activity.getString(R.string.player_stream_ended));
                return;
            default:
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        ChannelLiveActivity.hasPlaybackError = true;
        activity.lastErrorMessage = error.getMessage();
        // The ended case passes -1; here the code comes from whatever getHttpResponseCode extracts
        // from the error.
        failed(ChannelLiveActivity.getHttpResponseCode(error), error.getMessage());
    }

    void failed(int code, String reason) {
        // A false flag before the call marks a first failure. If handlePlaybackError sets the
        // flag, the fallback user agent has just been turned on. Example: on the first error,
        // false becomes true and an immediate retry is posted. On later errors the flag is already
        // true, so only handlePlaybackError acts.
        boolean firstFailure = !activity.useFallbackUa;
        activity.handlePlaybackError(code, reason);
        if (firstFailure && activity.useFallbackUa) {
            // Clearing every pending callback on retryHandler stops any earlier scheduled retry
            // from running alongside the immediate one posted next.
            activity.retryHandler.removeCallbacksAndMessages(null);
            activity.retryHandler.post(new IndexedRunnable(activity, 2));
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // When playing, the picture-in-picture action shows the pause icon and label with 2,
            // 2. When paused it shows play with 1, 1. The controller is shown only when playback
            // starts.
            activity.updatePipActions(R.drawable.ic_pause_24dp, R.string.exo_controls_pause_description, 2, 2);
            activity.showControllerWithTimeout();
        } else {
            activity.updatePipActions(R.drawable.ic_play_arrow_24dp, R.string.exo_controls_play_description, 1, 1);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        ChannelLiveActivity.showResolution(activity, videoSize.width, videoSize.height, false);
        // The static player can be null, and then the margins are left unchanged; otherwise they
        // follow the player's current video format.
        SimpleExoPlayer player = ChannelLiveActivity.player;
        if (player != null) {
            activity.updateSubtitleMargins(player.getVideoFormat());
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // The loading overlay is hidden both here and on STATE_READY, whichever happens first.
        ChannelLiveActivity.isFirstFrameRendered = true;
        activity.setLoadingVisible(false);
    }
}
