/*
 * Starts a movie download from the details screen. startDownload handles the storage permission
 * below Android 10, then enqueue builds the stream URL and target file and queues them on the
 * shared Fetch. The same class also relays feedback-reason picks; kind alone chooses between the
 * two.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.GetterSetter.FeedbackReason;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

/**
 * Kind 6: "yes" of the movie download-limit dialog (target the MovieDetailActivity, value the
 * storage choice): closes it and starts the download. Kind 2: a feedback-reason row (target the
 * MixedAdapter, value the FeedbackReason) hands the reason to the adapter's listener.
 */
public final class DownloadLimitClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public DownloadLimitClickListener(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                MovieDetailActivity activity = (MovieDetailActivity) target;
                activity.downloadDialog.dismiss();
                startDownload(activity, (String) value);
                break;
            }
            // Every kind other than 6 lands here, so the target must then be a MixedAdapter whose
            // items is a FeedbackListener.
            default:
                ((FeedbackListener) ((MixedAdapter) target).items).onFeedbackReason((FeedbackReason) value);
        }
    }

    /**
     * Queues the shown movie on the app's Fetch, into the storage chosen by path ("phone" = the
     * default). Below Android 10 the storage permission is asked first (request 7301); the
     * download then starts whatever the answer, in the app's own folder when it was refused.
     */
    public static void startDownload(MovieDetailActivity activity, String path) {
        if (Build.VERSION.SDK_INT < 29 && StoragePermissions.checkWriteStoragePermission(activity) != PackageManager.PERMISSION_GRANTED) {
            // The enqueue step is saved in pendingAction instead of running now, while the
            // permission request with code 7301 is shown.
            activity.pendingAction = () -> enqueue(activity, path);
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7301);
        } else {
            enqueue(activity, path);
        }
    }

    private static void enqueue(MovieDetailActivity activity, String path) {
        MovieStreamsGetterSetter movie = activity.currentMovie();
        // With no current movie, nothing is queued and no callback fires.
        if (movie == null) return;
        String ext = movie.getContainer_extension();
        // A missing or blank extension falls back to mp4, which is used in both the URL and the
        // file name.
        if (ext == null || ext.trim().isEmpty()) ext = "mp4";
        // For example, stream id 12 with mkv gives serverUrl/movie/username/password/12, then
        // urlSuffix, then .mkv, then the AppState suffix.
        String url = activity.serverUrl + "/movie/" + activity.username + "/" + activity.password + "/"
                + movie.getStream_id() + activity.urlSuffix + "." + ext + AppState.getUrlSuffix(activity);
        DownloadResult request = new DownloadResult(url, FileOpener.movieFile(activity, path, movie.getName(), ext));
        // DownloadsCallback kinds 2 and 3 receive the success and the error of the enqueue call,
        // in that order.
        AppState.fetch.enqueue(request, new DownloadsCallback(activity, false, 2), new DownloadsCallback(activity, false, 3));
    }
}
