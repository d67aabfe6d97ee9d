/*
 * Static pass-throughs to the platform's picture-in-picture and receiver calls, each forwarding
 * its arguments unchanged and holding no state. A caller gets a builder from newParamsBuilder,
 * gives it a ratio through setAspectRatio and actions made by createRemoteAction through
 * setActions, builds the params itself, and hands them to enterPip. The two register methods
 * differ only in the export flag they pass.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.util.Rational;

import java.util.List;

/**
 * Picture-in-picture and receiver calls of the platform, kept apart from the activity so they are
 * only loaded on the API levels that have them (26 for PiP, 33 for receiver export flags).
 */
public final class PipCompat {

    public static PictureInPictureParams.Builder newParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void setAspectRatio(PictureInPictureParams.Builder builder, Rational ratio) {
        builder.setAspectRatio(ratio);
    }

    public static void setActions(PictureInPictureParams.Builder builder, List<RemoteAction> actions) {
        builder.setActions(actions);
    }

    public static RemoteAction createRemoteAction(Icon icon, String title, String description, PendingIntent intent) {
        return new RemoteAction(icon, title, description, intent);
    }

    public static void enterPip(Activity activity, PictureInPictureParams params) {
        // enterPictureInPictureMode(params) returns a boolean; this wrapper does not pass it on,
        // so the caller cannot see whether the switch happened.
        activity.enterPictureInPictureMode(params);
    }

    /** The system's connectivity broadcast comes from outside the app. */
    public static void registerConnectivityReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The three-argument registerReceiver takes the export flag as an int; RECEIVER_EXPORTED
        // lets broadcasts sent from outside the app reach this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /** The app's own broadcasts. */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the app.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
