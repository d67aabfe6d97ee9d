/*
 * Listens to ExoPlayer events for VideoViewActivity. It sets started on the first ready state, and
 * on a playback error it logs the time since startTimeMs and the current format. A source error is
 * retried once with the alternate URL by releasing, reinitializing and restarting the player.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.valvanor.player.Activities.VideoViewActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public final class VideoPlaybackListener implements Player.EventListener {
    public final VideoViewActivity activity;

    public VideoPlaybackListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        VideoViewActivity host = activity;
        // started is only ever set to true here, never reset.
        if (state == Player.STATE_READY && !host.started) {
            host.started = true;
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        long t = SystemClock.elapsedRealtime() - activity.startTimeMs;
        Log.e("VideoViewActivity", "playback error after " + t + "ms (" + activity.currentFormat + "): " + error);
        VideoViewActivity host = activity;
        // A source error is retried once with the alternate URL.
        if (error.type == ExoPlaybackException.TYPE_SOURCE && !host.retried && host.alternateUrl != null && !host.alternateUrl.isEmpty() && !host.isFinishing() && !host.isDestroyed()) {
            // retried is set before restarting, so a second source error does not trigger another
            // retry.
            host.retried = true;
            Log.w("VideoViewActivity", "retrying catchup with the alternate format");
            host.currentUrl = host.alternateUrl;
            // The old player is released before a new one is initialized and started.
            host.releasePlayer();
            host.initializePlayer();
            host.startPlayback();
        }
    }
}
