/*
 * Reacts to Fetch results for the movie detail screen, with kind choosing the reaction. For kinds
 * 0 and 1 it scans the download list, then either shows the limit dialog or starts the download
 * using the stored path preference.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.valvanor.player.Activities.MovieDetailActivity;
import com.jazzi.tv.R;

import java.util.List;

/**
 * Fetch callbacks of the movie detail screen. Kinds 0 (Fetch just built) and 1 get the download
 * list: with start set, the movie download begins at once, or after the download-limit dialog
 * when one of the app's downloads is still queued or running. Kind 2 confirms an enqueued
 * download, kind 3 reports a failed one.
 */
public final class DownloadsCallback implements ResultCallback {
    public final MovieDetailActivity activity;
    public final boolean start;
    public final int kind;

    public DownloadsCallback(MovieDetailActivity activity, boolean start, int kind) {
        this.activity = activity;
        this.start = start;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 0:
            case 1:
                // Without start, the list arrives but nothing is done with it.
                if (!start) return;
                String appName = activity.getString(R.string.app_name);
                for (Object o : (List) result) {
                    Download d = (Download) o;
                    if ((d.getStatus() == DownloadStatus.QUEUED || d.getStatus() == DownloadStatus.DOWNLOADING)
                            && d.getFile() != null && d.getFile().contains(appName)) {
                        MovieDetailActivity.showDownloadLimitDialog(activity);
                        return;
                    }
                }
                // The first blocking entry ends the scan, so reaching this line means none was
                // found. The path setting defaults to "phone" when unset.
                DownloadLimitClickListener.startDownload(activity, activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("path", "phone"));
                break;
            case 2:
                Toast.makeText(activity, R.string.msg_downloading, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, R.string.error_network_generic, Toast.LENGTH_SHORT).show();
        }
    }
}
