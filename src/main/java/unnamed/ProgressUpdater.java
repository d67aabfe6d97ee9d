/*
 * One Runnable class with three behaviours chosen by kind. Kinds 0 and 1 act once per run and
 * leave any rescheduling to whoever posts them. Kind 2 reposts itself every 500 ms on the
 * activity's loadingIndicatorHandler for as long as that field is not null. Kind 2 reads
 * loadingStart and loadingBytes, swaps loadingElapsed, and keeps lastBytes on the instance, so
 * speed is measured between ticks of the same instance.
 */
package unnamed;

import android.os.Handler;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jazzi.tv.R;

import java.util.Locale;

/**
 * Timed updates of the live screen. 0: closes the no-network dialog once the network is back and
 * resumes playback. 1: moves the guide pane's progress bar (every minute). 2: the detailed
 * loading overlay's ticker: elapsed time, download speed and buffered seconds, twice a second.
 */
public final class ProgressUpdater implements Runnable {
    public final ChannelLiveActivity activity;
    public final int kind;
    long lastBytes;

    public ProgressUpdater(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Acts only while the dialog is showing. Playback resumes only if the static
                // player exists and is paused.
                if (activity.noWifiDialog != null && activity.noWifiDialog.isShowing()) {
                    activity.noWifiDialog.dismiss();
                    SimpleExoPlayer player = ChannelLiveActivity.player;
                    if (player != null && !player.isPlaying()) {
                        player.play();
                    }
                }
                return;
            case 1:
                // A stop time of 0 or less means there is no programme to track. Both times are
                // passed as whole seconds, in string form.
                if (activity.epgStopMs > 0L) {
                    ChannelLiveActivity.updateEpgProgress(activity, String.valueOf(activity.epgStartMs / 1000L),
                            String.valueOf(activity.epgStopMs / 1000L));
                }
                return;
            default:
                long now = System.currentTimeMillis();
                long elapsed = now - activity.loadingStart;
                // getAndSet stores this tick's elapsed time and returns the previous one. A
                // previous value of 0 is treated as the start of a round.
                long previous = activity.loadingElapsed.getAndSet(elapsed);
                long bytes = activity.loadingBytes;
                if (previous == 0L) {
                    // A new loading round: count from here.
                    lastBytes = bytes;
                }
                // Floored at 1 ms so the division below can never be by zero.
                long interval = Math.max(1L, elapsed - previous);
                // Example: 512000 new bytes over 500 ms gives 512000 * 1000 / 500 / 1024 = 1000
                // KB/s. A byte count that went down is clamped to 0.
                long speedKb = Math.max(0L, bytes - lastBytes) * 1000L / interval / 1024L;
                lastBytes = bytes;
                if (activity.loadingSpeedText != null) {
                    activity.loadingSpeedText.setText(activity.getString(R.string.player_loading_speed, speedKb));
                }
                SimpleExoPlayer player = ChannelLiveActivity.player;
                if (activity.loadingBufferText != null && player != null) {
                    // Locale.US keeps a decimal point. Example: 2500 ms buffered and 3200 ms
                    // elapsed are passed as "2.5" and "3.2", buffered first.
                    activity.loadingBufferText.setText(activity.getString(R.string.player_loading_buffer,
                            String.format(Locale.US, "%.1f", player.getTotalBufferedDuration() / 1000f),
                            String.format(Locale.US, "%.1f", elapsed / 1000f)));
                }
                Handler handler = activity.loadingIndicatorHandler;
                if (handler != null) {
                    // The ticker stops once loadingIndicatorHandler is null at the end of a tick.
                    handler.postDelayed(this, 500L);
                }
        }
    }
}
