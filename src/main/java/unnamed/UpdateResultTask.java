/*
 * Runs on the main thread once a download ends without success. It dismisses the progress dialog,
 * then passes the callback a localized message: the cancelled text when the user cancelled, and
 * the failure text otherwise.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.jazzi.tv.R;

/** Main-thread step after a failed or cancelled download (kind 0): closes the dialog and reports. */
public final class UpdateResultTask implements Runnable {
    public final UpdateHelper helper;
    public final AlertDialog dialog;
    public final boolean cancelled;
    public final Activity activity;
    public final UpdateCallback callback;
    public final int kind;

    public UpdateResultTask(UpdateHelper helper, AlertDialog dialog, boolean cancelled, Activity activity,
                            UpdateCallback callback, int kind) {
        this.helper = helper;
        this.dialog = dialog;
        this.cancelled = cancelled;
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The dialog is dismissed before the callback runs, so whatever the callback shows is not
        // covered by it.
        dialog.dismiss();
        callback.onUpdateFailed(activity.getString(cancelled ? R.string.update_cancelled : R.string.update_failed));
    }
}
