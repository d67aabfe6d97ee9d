/*
 * Stateless static helpers, each wrapping one dialog, player-view or string call.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.jazzi.tv.R;
import com.valvanor.player.PlayerVlcSky.CustomStyledPlayerViewSky;

/** Small UI helpers: a one-choice picker, a player-view message, and the display name of a channel. */
public final class ChannelNameResolver {
    /** A list of options; the picked row goes to callback. Cancel (or Back, when cancelable) leaves it. */
    public static void showPicker(Activity activity, boolean cancelable, String[] options, DeferredCallback callback) {
        new AlertDialog.Builder(activity)
                .setItems(options, (dialog, which) -> callback.onPicked(which))
                .setNegativeButton(R.string.action_cancel, null)
                .setCancelable(cancelable)
                .show();
    }

    /** Shows text in the middle of the live player view, cleared after timeoutMs. */
    public static void showTimedMessage(CustomStyledPlayerViewSky view, String text, long timeoutMs) {
        view.showMessage(text, timeoutMs);
    }

    /** The channel name for the media session, or null when there is none. */
    public static String resolve(Activity activity, String name) {
        // Surrounding spaces are dropped: "  News 24 " gives "News 24", and "   " gives null.
        return name == null || name.trim().isEmpty() ? null : name.trim();
    }
}
