/*
 * Formats player times and sends short messages to the custom player view, or to a toast for other
 * views.
 */
package unnamed;

import android.widget.Toast;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.valvanor.player.CustomPlayerUI.CustomStyledPlayerView;

import java.util.Locale;

/** Time labels and short messages on the player view. */
public final class TimeFormatUtils {
    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long ms) {
        // Negative times clamp to 0. 3725000 ms gives s = 3725, h = 1 and "1:02:05"; 59000 ms
        // gives "0:59". Locale.US keeps the digits ASCII.
        long s = Math.max(0L, ms) / 1000L;
        long h = s / 3600L;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, (s / 60L) % 60L, s % 60L);
        }
        return String.format(Locale.US, "%d:%02d", s / 60L, s % 60L);
    }

    /** Shows text in the middle of the player view, cleared after timeoutMs. */
    public static void showTimedMessage(CustomStyledPlayerView view, String text, long timeoutMs) {
        view.showMessage(text, timeoutMs);
    }

    /** The same for any player view; one without a message area gets a toast. */
    public static void showMessage(StyledPlayerView view, String text) {
        // Custom views show the text for a fixed 1200 ms.
        if (view instanceof CustomStyledPlayerView) {
            ((CustomStyledPlayerView) view).showMessage(text, 1200L);
        } else {
            Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
