/*
 * Immutable wrapper around one player reference. PlayerHelper.create builds one only when the
 * activity's streamType is "download".
 */
package unnamed;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player of PlayerActivity while it plays a downloaded file. Streams use the static
 * PlayerActivity.exoPlayer instead, so only one of the two is set at a time.
 */
public final class PlayerHolder {
    public final SimpleExoPlayer player;

    public PlayerHolder(SimpleExoPlayer player) {
        this.player = player;
    }
}
