/*
 * Creates PlayerActivity's ExoPlayer when needed and loads media into it. play takes the player
 * from activity.getPlayer() and calls create when that is null. create builds the track selector,
 * load control and renderer factory, stores the player and the selector on the activity, registers
 * the activity as listener, and binds the player view. Each play call then wraps a new
 * byte-counting HTTP data source in the media source that mediaType selects, and starts playback.
 * The class keeps no fields of its own.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;

/** Builds PlayerActivity's ExoPlayer and plays URLs in it. */
public final class PlayerHelper {

    /**
     * Plays uri: "m3u8" as HLS, "dash" as DASH, anything else ("mp4", "embed", files) as a
     * progressive stream. The player is created on the first call.
     */
    public void play(PlayerActivity activity, Uri uri, String mediaType) {
        SimpleExoPlayer player = activity.getPlayer();
        if (player == null) {
            player = create(activity);
        }
        // A new factory is built on every call, so a changed userAgent pref applies from the next
        // URL on.
        DataSource.Factory dataSource = dataSourceFactory(activity);
        MediaItem item = MediaItem.fromUri(uri);
        MediaSource source;
        if ("m3u8".equals(mediaType)) {
            // Chunkless preparation lets HLS get ready from the formats the playlist declares,
            // without first downloading media segments.
            source = new HlsMediaSource.Factory(dataSource).setAllowChunklessPreparation(true).createMediaSource(item);
        } else if ("dash".equals(mediaType)) {
            source = new DashMediaSource.Factory(dataSource).createMediaSource(item);
        } else {
            // 282000 bytes = 1500 TS packets, searched for timestamps to find the duration.
            source = new ProgressiveMediaSource.Factory(dataSource,
                    new DefaultExtractorsFactory().setTsExtractorTimestampSearchBytes(282000)).createMediaSource(item);
        }
        // setMediaSource replaces whatever the player held. prepare starts loading, and
        // playWhenReady starts output once enough is buffered.
        player.setMediaSource(source);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    SimpleExoPlayer create(PlayerActivity activity) {
        // Kept on the activity and handed to the builder below; it has to exist before the player
        // is built.
        activity.trackSelector = new DefaultTrackSelector(activity);
        // Live streams start after 1.5 s of media, the rest after 5 s (the stats overlay's target).
        int startMs = activity.useShortBuffer ? 1500 : 5000;
        // The arguments are, in order: 30 s minimum buffer, 60 s maximum, startMs before first
        // playback, and 5 s after a rebuffer. Example: with useShortBuffer false, playback waits
        // for 5000 ms of media both at start and after a stall.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(30000, 60000, startMs, 5000).build();
        // With decoder fallback, the library tries the next decoder when one fails to initialise.
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(activity).setEnableDecoderFallback(true);
        // The settings' decoder of the players other than live ("decoderModeAlt"), applied as the
        // live screen applies its own: software sorts with 3, hardware keeps the library's order.
        String decoder = AccountPrefs.get(activity).prefs.getString("decoderModeAlt", "hardware");
        // The comparison ignores case. "Software" gives DecoderSortSelector(3), "HARDWARE" keeps
        // the default, and any other value, such as "auto", gives DecoderSortSelector(2).
        if ("software".equalsIgnoreCase(decoder)) {
            renderers.setMediaCodecSelector(new DecoderSortSelector(3));
        } else if (!"hardware".equalsIgnoreCase(decoder)) {
            renderers.setMediaCodecSelector(new DecoderSortSelector(2));
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(activity, renderers)
                .setTrackSelector(activity.trackSelector).setLoadControl(loadControl).build();
        // The second argument, true, makes the player manage audio focus itself.
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE).build(), true);
        // The player pauses when the audio output becomes noisy, such as when headphones are
        // unplugged.
        player.setHandleAudioBecomingNoisy(true);
        // The activity itself receives the player's events.
        player.addListener(activity);
        // A downloaded file plays in the holder, a stream in the static player.
        if ("download".equals(activity.streamType)) {
            activity.playerHolder = new PlayerHolder(player);
        } else {
            PlayerActivity.exoPlayer = player;
        }
        // The view is bound whichever of the two places holds the player.
        activity.playerView.setPlayer(player);
        return player;
    }

    /** HTTP with the saved user agent; every byte read is added to the activity's bytesCounter. */
    DataSource.Factory dataSourceFactory(final PlayerActivity activity) {
        // The default is an empty string. When it is empty, setUserAgent is skipped and the
        // library's default agent is sent.
        String userAgent = AccountPrefs.get(activity).prefs.getString("userAgent", "");
        // Connect timeout 8 s, read timeout 60 s. Cross-protocol redirects allow an http URL to
        // redirect to https and back.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(8000).setReadTimeoutMs(60000).setAllowCrossProtocolRedirects(true);
        if (!userAgent.isEmpty()) http.setUserAgent(userAgent);
        // Only onBytesTransferred does anything; the other callbacks are required by the interface
        // and left empty.
        TransferListener counter = new TransferListener() {
            @Override
            public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            }

            @Override
            public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            }

            @Override
            public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
                // Atomic addition keeps the total correct when several loads report bytes at once.
                activity.bytesCounter.addAndGet(bytes);
            }

            @Override
            public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            }
        };
        // DefaultDataSourceFactory sends network URIs to http and handles file, asset and content
        // URIs itself, so bytes read from local files also reach the counter.
        return new DefaultDataSourceFactory(activity, counter, http);
    }
}
