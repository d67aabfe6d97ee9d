/*
 * Builds the live player's renderers on top of the library defaults and changes two things. The
 * video and audio renderers both get the codec selector that
 * ChannelLiveActivity.selectCodecSelector returns for activity, which wraps the default one. The
 * audio sink is wrapped so that every buffer's timestamp moves by a shared offset. That offset
 * lives in one AudioOffsetHolder created with the factory; the constructor publishes it to owner,
 * which can change offsetUs during playback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.ForwardingAudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The live player's renderers: decoders are ordered by the activity's decoder mode
 * (selectCodecSelector), and audio is shifted by the audio sync offset. The offset holder is
 * handed to owner (its audioOffsetHolder).
 */
public final class RenderersFactory extends DefaultRenderersFactory {
    public final ChannelLiveActivity activity;
    /**
     * Shared with owner; offsetUs is read again for every audio buffer, so a change applies
     * without rebuilding the player.
     */
    public final AudioOffsetHolder offsetHolder = new AudioOffsetHolder();

    public RenderersFactory(Context context, ChannelLiveActivity activity, ChannelLiveActivity owner) {
        super(context);
        this.activity = activity;
        owner.audioOffsetHolder = offsetHolder;
    }

    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
                                       long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // Only the selector is replaced; every other argument goes to the library unchanged.
        super.buildVideoRenderers(context, extensionRendererMode, ChannelLiveActivity.selectCodecSelector(activity, mediaCodecSelector),
                enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
    }

    @Override
    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       boolean enableDecoderFallback, AudioSink audioSink, Handler eventHandler,
                                       AudioRendererEventListener eventListener, ArrayList<Renderer> out) {
        super.buildAudioRenderers(context, extensionRendererMode, ChannelLiveActivity.selectCodecSelector(activity, mediaCodecSelector),
                enableDecoderFallback, audioSink, eventHandler, eventListener, out);
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams,
                                       boolean enableOffload) {
        final AudioSink sink = super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams, enableOffload);
        return new ForwardingAudioSink(sink) {
            @Override
            public boolean handleBuffer(ByteBuffer buffer, long presentationTimeUs, int encodedAccessUnitCount)
                    throws InitializationException, WriteException {
                // Worked example: offsetUs 200000 turns a buffer stamped 1000000 µs into 1200000
                // µs, and a negative offset moves it earlier. The wrapped sink only ever sees the
                // shifted time.
                return super.handleBuffer(buffer, presentationTimeUs + offsetHolder.offsetUs, encodedAccessUnitCount);
            }
        };
    }
}
