/*
 * Static helpers with no shared state. Only adjustVolume writes anywhere beyond its arguments,
 * storing the level in ChannelLiveActivity.lastVolumeLevel.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.ImageButton;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.PlayerVlcSky.CustomStyledPlayerViewSky;
import com.jazzi.tv.R;

import java.util.Locale;

/** Small helpers of the live player: URI kinds, file names, button states, the volume overlay. */
public final class OverlayMessagesSky {

    /**
     * The context argument is not used; only the scheme is compared.
     */
    public static boolean isContentUri(Context context, Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static boolean isFileUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /** The content's display name, else the last path segment. */
    public static String getFileName(Context context, Uri uri) {
        // try-with-resources closes the cursor; a null cursor or an empty result falls through to
        // the path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME, the only column requested.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Fall back to the path.
        }
        // Any exception from the query also ends here. The result can be null when the URI has no
        // path.
        return uri.getLastPathSegment();
    }

    /** A disabled button is dimmed. */
    public static void setButtonEnabled(Context context, ImageButton button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    /** "m:ss", or "h:mm:ss" from one hour, of the absolute value. */
    public static String formatDuration(long ms) {
        // Negative durations are shown without a sign, and the fraction of a second is dropped.
        long seconds = Math.abs(ms) / 1000L;
        long hours = seconds / 3600L;
        if (hours > 0) {
            // For 3,725,000 ms: 3725 s, 1 hour, (3725 / 60) % 60 = 2 and 3725 % 60 = 5, giving
            // "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60L) % 60L, seconds % 60L);
        }
        // Under an hour, the minutes are neither padded nor wrapped: 125,000 ms gives "2:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    /**
     * One volume step up or down on the music stream, shown as a percentage on the player. The
     * first event of a key press also plays the system click; auto-repeats stay silent.
     */
    public static void adjustVolume(AudioManager audioManager, CustomStyledPlayerViewSky view, boolean up, boolean first) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                first ? AudioManager.FLAG_PLAY_SOUND : 0);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The level is read back after the change rather than computed, so it stays within the
        // stream's range.
        ChannelLiveActivity.lastVolumeLevel = volume;
        // Clears any icon on the message text so that only the percentage shows.
        view.messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setHighlight(true);
        // Integer division: volume 7 of max 15 gives 700 / 15 = 46. A max of 0 shows 0 rather than
        // dividing by zero.
        view.setCustomErrorMessage(view.getContext().getString(R.string.player_volume, max > 0 ? volume * 100 / max : 0));
    }
}
