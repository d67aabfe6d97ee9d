/*
 * Holds the live player's state for the current stream, along with the settings it keeps between
 * sessions. The constructor loads the settings from the private prefs and the map of saved
 * positions from a private file. setMedia then points the state at a new stream and works out its
 * display name and MIME type, and getSavedPosition looks up the current URI in the map. Each
 * setter for resize mode, scale or auto picture-in-picture writes the field and the prefs
 * together, so the two never differ. Track choices are kept only in memory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedHashMap;

/**
 * What the live player keeps between streams and sessions: the current media and its type, the
 * picture settings, the dim level, the granted storage folder, auto picture-in-picture, and the
 * saved positions of local files ("positions" file). Settings live in the "live_player" prefs.
 */
public final class PlaybackState {
    public final Activity activity;
    public final SharedPreferences prefs;
    public Uri mediaUri;
    public String mimeType;
    /** The playing channel's name (for other media: the last path segment). */
    public String name;
    public Uri subtitleUri;
    public Uri scopeUri;
    public boolean askScope;
    public boolean autoPip;
    public int dimLevel;
    public int resizeMode;
    public float scale;
    public int audioTrack = -1;
    public int audioTrackFfmpeg = -1;
    public int subtitleTrack = -1;
    /**
     * Keyed by the media URI's toString(). The constructor replaces this empty map when the file
     * can be read.
     */
    public LinkedHashMap<String, Long> positions = new LinkedHashMap<>();

    public PlaybackState(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("live_player", Context.MODE_PRIVATE);
        // -1 is the value when nothing has been saved.
        dimLevel = prefs.getInt("livePlayerDimLevel", -1);
        String scope = prefs.getString("scopeUri", null);
        scopeUri = scope == null ? null : Uri.parse(scope);
        askScope = prefs.getBoolean("askScope", true);
        autoPip = prefs.getBoolean("autoPip", false);
        resizeMode = prefs.getInt("resizeMode", 0);
        scale = prefs.getFloat("scale", 1f);
        WatchPositionStore.init(activity);
        // The file holds a serialized LinkedHashMap. Any failure, whether a missing file, a
        // corrupt stream or a wrong type, leaves the empty map in place.
        try (FileInputStream stream = activity.openFileInput("positions");
             ObjectInputStream in = new ObjectInputStream(stream)) {
            positions = (LinkedHashMap<String, Long>) in.readObject();
        } catch (Exception e) {
            // No saved positions yet.
        }
    }

    /** type is the player's stream type: "m3u8", "dash", "mp4", or anything else for progressive. */
    public void setMedia(Context context, Uri uri, String type) {
        mediaUri = uri;
        // This is the fallback name, and it can be null for a URI with no path. It is replaced
        // only when a channel can be read below.
        name = uri.getLastPathSegment();
        if (context instanceof ChannelLiveActivity) {
            ChannelLiveActivity live = (ChannelLiveActivity) context;
            // The bounds check means a stale or -1 currentIndex keeps the path-segment name
            // instead of throwing.
            if (live.currentIndex >= 0 && live.currentIndex < live.channelList.size()) {
                name = live.channelList.get(live.currentIndex).getName();
            }
        }
        // Cleared for every new media, so a subtitle set for the previous stream never carries
        // over.
        subtitleUri = null;
        // Example: "dash" gives APPLICATION_MPD and "mp4" gives VIDEO_MP4. Any other type,
        // including "embed" or null, gives null.
        mimeType = "m3u8".equals(type) ? MimeTypes.APPLICATION_M3U8
                : "dash".equals(type) ? MimeTypes.APPLICATION_MPD
                : "mp4".equals(type) ? MimeTypes.VIDEO_MP4 : null;
    }

    public void setSubtitleUri(Uri uri) {
        subtitleUri = uri;
    }

    public long getSavedPosition() {
        // If no media is set or no position is stored, the result is 0, which means play from the
        // beginning.
        Long position = mediaUri == null ? null : positions.get(mediaUri.toString());
        return position == null ? 0L : position;
    }

    /** Track overrides use ChannelLiveActivity's encoding (-1 none, MIN_VALUE off). */
    public void saveTrackSettings(int audio, int audioFfmpeg, int subtitle, int resizeMode, float scale) {
        // The three track fields change only in memory; only resizeMode and scale are written to
        // the prefs below.
        audioTrack = audio;
        audioTrackFfmpeg = audioFfmpeg;
        subtitleTrack = subtitle;
        this.resizeMode = resizeMode;
        this.scale = scale;
        // apply() updates the in-memory prefs at once and writes to disk in the background.
        prefs.edit().putInt("resizeMode", resizeMode).putFloat("scale", scale).apply();
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
        prefs.edit().putInt("resizeMode", mode).apply();
    }

    public void setAutoPip(boolean enabled) {
        autoPip = enabled;
        prefs.edit().putBoolean("autoPip", enabled).apply();
    }
}
