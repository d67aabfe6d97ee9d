/*
 * Starts episode downloads from the series page. requestDownload builds the URL and asks Fetch for
 * its downloads. If none of the app's files is active, it calls start directly with the stored
 * path; otherwise the limit dialog opens, and its yes button (this listener) calls start with the
 * chosen path. start handles the permission, and enqueue queues the request with toast callbacks.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.jazzi.tv.R;

import java.util.List;

/**
 * Kind 3: "yes" of the series page's download-limit dialog: closes it and starts the episode
 * download into the storage chosen by path ("phone" = the default). requestDownload is the start of
 * an episode download (long press on an episode row).
 */
public final class DownloadLimitYesListener implements View.OnClickListener {
    public final SeasonActivity activity;
    public final String path;
    public final String url;
    public final EpisodeGetterSetter episode;
    public final int kind;

    public DownloadLimitYesListener(SeasonActivity activity, String path, String url, EpisodeGetterSetter episode, int kind) {
        this.activity = activity;
        this.path = path;
        this.url = url;
        this.episode = episode;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.downloadLimitDialog.dismiss();
        // The url and episode were captured when the dialog was built, so "yes" reuses them
        // without rebuilding.
        start(activity, path, url, episode);
    }

    /**
     * Downloads an episode when the account allows downloads. When one of the app's downloads is
     * still queued or running, the download-limit dialog asks first.
     */
    public static void requestDownload(SeasonActivity activity, EpisodeGetterSetter episode) {
        // When the provider's account has downloads turned off, nothing happens and no message is
        // shown.
        if (!AccountState.provider.get(activity).isDownloadsEnabled()) return;
        String ext = episode.getContainer_extension();
        if (ext == null || ext.trim().isEmpty()) ext = "mp4";
        // For example, episode id 77 with mkv gives baseUrl/series/username/password/77.mkv plus
        // the AppState suffix. Unlike movies, no urlSuffix is inserted.
        String url = activity.baseUrl + "/series/" + activity.username + "/" + activity.password + "/"
                + episode.getEpisodeID() + "." + ext + AppState.getUrlSuffix(activity);
        String appName = activity.getString(R.string.app_name);
        AppState.fetch.getDownloads(result -> {
            for (Object o : (List) result) {
                Download d = (Download) o;
                // A download counts as the app's own when its file path contains the app name. Any
                // such queued or downloading download opens the limit dialog and ends the scan.
                if ((d.getStatus() == DownloadStatus.QUEUED || d.getStatus() == DownloadStatus.DOWNLOADING)
                        && d.getFile() != null && d.getFile().contains(appName)) {
                    SeasonActivity.showDownloadLimitDialog(activity, url, episode);
                    return;
                }
            }
            // With no active download, the stored path preference is used, defaulting to "phone"
            // when none was saved.
            start(activity, activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("path", "phone"), url, episode);
        });
    }

    /**
     * Queues the episode on the app's Fetch. Below Android 10 the storage permission is asked first
     * (request 7301); the download then starts whatever the answer.
     */
    public static void start(SeasonActivity activity, String path, String url, EpisodeGetterSetter episode) {
        if (Build.VERSION.SDK_INT < 29 && StoragePermissions.checkWriteStoragePermission(activity) != PackageManager.PERMISSION_GRANTED) {
            // The enqueue step waits in pendingPermissionAction while the request with code 7301
            // is shown.
            activity.pendingPermissionAction = () -> enqueue(activity, path, url, episode);
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7301);
        } else {
            enqueue(activity, path, url, episode);
        }
    }

    private static void enqueue(SeasonActivity activity, String path, String url, EpisodeGetterSetter episode) {
        // The extension is derived again the same way, because only the URL was passed along; here
        // it names the file.
        String ext = episode.getContainer_extension();
        if (ext == null || ext.trim().isEmpty()) ext = "mp4";
        String file = FileOpener.episodeFile(activity, path, activity.seriesName, episode.getTitle(), ext);
        // Success shows the downloading toast and any error shows the generic network toast.
        AppState.fetch.enqueue(new DownloadResult(url, file),
                result -> Toast.makeText(activity, R.string.msg_downloading, Toast.LENGTH_SHORT).show(),
                error -> Toast.makeText(activity, R.string.error_network_generic, Toast.LENGTH_SHORT).show());
    }
}
