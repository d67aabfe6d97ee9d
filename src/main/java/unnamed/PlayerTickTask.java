/*
 * Runs one of several timed jobs for PlayerActivity, chosen by the action code. Most cases
 * reschedule themselves on one of the activity's handlers and stop when their condition ends. All
 * cases read the shared static PlayerActivity.exoPlayer and the activity's fields.
 */
package unnamed;

import android.os.Handler;
import android.widget.TextView;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.Locale;

public final class PlayerTickTask implements Runnable {
    public final int action;
    public final PlayerActivity activity;

    public PlayerTickTask(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlayerActivity host = activity;
        switch (action) {
            case 0:
                // This case applies only when the static exoPlayer is null and the holder's player
                // is used instead.
                if (host.playerView == null || PlayerActivity.exoPlayer != null) return;
                if (host.playerHolder == null || PlayerActivity.isStopped) return;
                if (!host.playerHolder.player.isPlaying()) {
                    // While the player is not playing, it checks again every 5 seconds. Once
                    // playing, it hides the controller and stops rescheduling.
                    host.handler.postDelayed(this, 5000L);
                    return;
                }
                host.playerView.hideController();
                return;
            case 1: {
                SimpleExoPlayer exoPlayer = PlayerActivity.exoPlayer;
                // Does nothing unless a positive duration override has been set.
                if (exoPlayer == null || host.durationOverride <= 0L) return;
                long d = exoPlayer.getDuration();
                if (d <= 0L || d == com.google.android.exoplayer2.C.TIME_UNSET) {
                    // The post-increment lets counter values 0 to 25 through, so there are 26
                    // tries 200 ms apart (about 5.2 s). Once the player reports a real duration,
                    // the task is not reposted.
                    if (host.durationRetries++ <= 25) {
                        TimeBar timeBar = host.timeBar;
                        if (timeBar instanceof DefaultTimeBar) {
                            ((DefaultTimeBar) timeBar).setDuration(host.durationOverride);
                        }
                        TextView durationView = host.durationView;
                        if (durationView != null) {
                            durationView.setText(TimeFormatUtils.formatDuration(host.durationOverride));
                        }
                        host.uiHandler.postDelayed(this, 200L);
                    }
                }
                return;
            }
            case 2: {
                // Every 700 ms: refreshes the media info, the download speed and the buffer fill.
                TextView infoView = host.infoView;
                if (infoView != null) {
                    infoView.setText(host.getVideoInfo() + " " + host.getAudioInfo());
                }
                long now = System.currentTimeMillis();
                // On the first tick lastSampleTime is 0, so dt is 0 and no speed is computed.
                long dt = host.lastSampleTime > 0 ? now - host.lastSampleTime : 0L;
                // getAndSet resets the counter, so each tick counts only the bytes received since
                // the previous tick.
                long bytes = (PlayerActivity.exoPlayer != null) ? host.bytesCounter.getAndSet(0L) : 0L;
                host.lastSampleTime = now;
                if (dt > 0 && bytes > 0) {
                    host.speed = bytes / (double) dt; // bytes per ms == KB/s
                    host.speedTime = now;
                }
                if (host.speedView != null) {
                    // Shows 0 unless a speed was sampled within the last 1.5 s. For example,
                    // 700,000 bytes over 700 ms gives 1000 KB/s, which prints as "1.0MB/s".
                    double kbps = (host.speedTime > 0 && (now - host.speedTime) <= 1500L) ? host.speed : 0.0;
                    String speedStr;
                    if (kbps >= 1000.0) {
                        speedStr = String.format(Locale.US, "%.1fMB/s", kbps / 1000.0);
                    } else {
                        speedStr = String.format(Locale.US, "%.1fKB/s", kbps);
                    }
                    host.speedView.setText(speedStr);
                }
                if (host.bufferView != null) {
                    int bp = 0;
                    try {
                        SimpleExoPlayer exoPlayer = PlayerActivity.exoPlayer;
                        if (exoPlayer != null) {
                            // The fill is measured against a target of 1.5 s or 5 s. For example,
                            // 2500 ms buffered ahead gives 2500 × 100 / 5000 = 50% with the long
                            // target, and min(100, 166) = 100% with the short one.
                            long target = host.useShortBuffer ? 1500L : 5000L;
                            long ahead = exoPlayer.getBufferedPosition() - PlayerActivity.exoPlayer.getCurrentPosition();
                            if (ahead < 0) ahead = 0;
                            bp = (int) Math.min(100L, ahead * 100L / target);
                        }
                    } catch (Exception ignored) {
                    }
                    // Any exception while reading positions leaves the display at 0%.
                    host.bufferView.setText(bp + "%");
                }
                Handler h = host.progressHandler;
                // The 700 ms loop ends once progressHandler is null.
                if (h != null) h.postDelayed(this, 700L);
                return;
            }
            case 3: {
                // Dismisses the dialog, restores full-screen mode and calls hideOverlay() while paused.
                host.dialog.dismiss();
                host.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                BasePlayer player = PlayerActivity.exoPlayer;
                // The overlay is hidden only when a player exists and is paused.
                if (player != null && !player.isPlaying()) {
                    host.hideOverlay();
                }
                return;
            }
            case 4: {
                // Reports the playback position every 5 seconds while playing.
                try {
                    BasePlayer player = PlayerActivity.exoPlayer;
                    if (player != null && player.isPlaying()) {
                        host.updateProgress(PlayerActivity.exoPlayer.getCurrentPosition(), PlayerActivity.exoPlayer.getDuration());
                    }
                } catch (Exception ignored) {
                }
                // Reposts itself even when paused or when the player is null, so the 5-second loop
                // never ends by itself.
                host.uiHandler.postDelayed(this, 5000L);
                return;
            }
            default: {
                // While seekState is 2, jumps back to seekPosition once playback reaches seekEnd.
                SimpleExoPlayer exoPlayer = PlayerActivity.exoPlayer;
                if (exoPlayer != null
                        && host.seekState == 2
                        && host.seekPosition != com.google.android.exoplayer2.C.TIME_UNSET
                        && host.seekEnd != com.google.android.exoplayer2.C.TIME_UNSET
                        && exoPlayer.getCurrentPosition() >= host.seekEnd) {
                    // This makes a loop between two points. For example, with seekPosition 10000
                    // and seekEnd 20000, reaching 20000 ms jumps back to 10000 ms. Because the
                    // check runs every 200 ms, playback can overshoot seekEnd by up to about 200
                    // ms.
                    PlayerActivity.exoPlayer.seekTo(host.seekPosition);
                }
                Handler seekHandler = host.seekHandler;
                // Rescheduling stops as soon as seekState is no longer 2.
                if (seekHandler != null && host.seekState == 2) {
                    seekHandler.postDelayed(this, 200L);
                }
            }
        }
    }
}
