/*
 * Built with everything the install step needs and run once on the main thread. It closes the
 * progress dialog, launches the system package installer on the downloaded APK, and reports the
 * outcome to the UpdateCallback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jazzi.tv.R;

import java.io.File;

/** Main-thread step after a good download: closes the progress dialog and opens the installer. */
public final class InstallTask implements Runnable {
    public final UpdateHelper helper;
    public final AlertDialog dialog;
    public final UpdateCallback callback;
    public final Activity activity;
    public final File apk;

    public InstallTask(UpdateHelper helper, AlertDialog dialog, UpdateCallback callback, Activity activity, File apk) {
        this.helper = helper;
        this.dialog = dialog;
        this.callback = callback;
        this.activity = activity;
        this.apk = apk;
    }

    @Override
    public void run() {
        // The dialog is dismissed first, so it closes whether or not the installer starts.
        dialog.dismiss();
        try {
            // The authority is the package name plus ".updates" and must match a FileProvider
            // declared by the app. Otherwise getUriForFile throws and the failure callback runs.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK starts it in
            // its own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // Reached only after startActivity returns. Any exception, such as no app handling the
            // intent, goes to onUpdateFailed with the update_install_failed string.
            callback.onInstallStarted(apk);
        } catch (Exception e) {
            callback.onUpdateFailed(activity.getString(R.string.update_install_failed));
        }
    }
}
