/*
 * Starts an APK download when the version dialog's update button is tapped, and is also the
 * download's UpdateCallback. onClick builds a progress dialog and starts UpdateDownloader on a new
 * thread, handing it that dialog, its views and this listener. The downloader then reports through
 * onInstallStarted or onUpdateFailed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.SettingActivity;

import java.io.File;

/**
 * "Update now" of the version dialog: downloads the APK at link in the background (UpdateDownloader)
 * behind a progress dialog with Cancel, then opens the installer.
 */
public final class UpdateClickListener implements View.OnClickListener, UpdateCallback {
    public final SettingActivity activity;
    public final Dialog versionDialog;
    public final String link;
    public final String version;

    public UpdateClickListener(SettingActivity activity, Dialog versionDialog, String link, String version) {
        this.activity = activity;
        this.versionDialog = versionDialog;
        this.link = link;
        this.version = version;
    }

    @Override
    public void onClick(View v) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_update_progress, null);
        ProgressBar progress = content.findViewById(R.id.update_progress);
        TextView status = content.findViewById(R.id.update_status);
        status.setText(activity.getString(R.string.update_downloading, version));
        UpdateHelper helper = new UpdateHelper(activity);
        // The dialog is not cancelable, so Back and outside taps leave it open. Cancel only sets
        // cancelled on the helper the download thread was given, and the AlertDialog closes itself
        // on that button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .setNegativeButton(R.string.action_cancel, (d, which) -> helper.cancelled = true)
                .show();
        new Thread(new UpdateDownloader(helper, link, progress, status, activity, dialog, this)).start();
    }

    @Override
    public void onInstallStarted(File apk) {
        versionDialog.dismiss();
    }

    /**
     * The version dialog stays open on failure, so the update can be started again from it.
     */
    @Override
    public void onUpdateFailed(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
