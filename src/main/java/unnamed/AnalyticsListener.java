/*
 * ExoPlayer calls these hooks during playback. Each stores a value on the live activity's fields
 * and then asks the activity to redraw the overlay, so the overlay shows the latest decoder,
 * format and counters.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/** Feeds the live player's debug overlay: video decoder, video format, dropped frames, errors. */
public final class AnalyticsListener implements com.google.android.exoplayer2.analytics.AnalyticsListener {
    public final ChannelLiveActivity activity;

    public AnalyticsListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs,
                                          long initializationDurationMs) {
        activity.decoderName = decoderName;
        activity.updateDebugInfo();
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation evaluation) {
        // Example: a 1920x1080 H.264 stream at 29.97 fps gives "video/avc 1920x1080 30fps". An
        // unknown rate is not positive, so the fps part is left out.
        activity.formatName = format.sampleMimeType + " " + format.width + "x" + format.height
                + (format.frameRate > 0 ? " " + Math.round(format.frameRate) + "fps" : "");
        activity.updateDebugInfo();
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Each call reports the count for one interval, so the counts are summed into a running
        // total.
        activity.droppedFrames += droppedFrames;
        activity.updateDebugInfo();
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        activity.errorCount++;
        activity.updateDebugInfo();
    }
}
