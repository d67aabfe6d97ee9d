/*
 * Holds a snapshot of video, series, episode and active-job counts and byte totals taken at
 * construction, and when run writes them into the activity's summary, active-download,
 * active-transfer and storage-notice text views. Nothing is recomputed in run, so the views show
 * the values as they were at construction. A run on a finishing activity changes nothing.
 */
package unnamed;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.valvanor.player.Activities.DownloadsActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class DownloadsSummaryUpdater implements Runnable {
    public final int activeDownloads;
    public final int activeTransfers;
    public final DownloadsActivity activity;
    public final int episodeCount;
    public final long episodesBytes;
    public final boolean legacyStorage;
    public final ArrayList series;
    public final ArrayList videos;
    public final long videosBytes;

    /**
     * Fields only store the arguments; the two lists are kept by reference, so their sizes are
     * read when run executes, not when this object is built.
     */
    public DownloadsSummaryUpdater(DownloadsActivity activity, ArrayList videos, long videosBytes, ArrayList series, int episodeCount, long episodesBytes, int activeDownloads, int activeTransfers, boolean legacyStorage) {
        this.activity = activity;
        this.videos = videos;
        this.videosBytes = videosBytes;
        this.series = series;
        this.episodeCount = episodeCount;
        this.episodesBytes = episodesBytes;
        this.activeDownloads = activeDownloads;
        this.activeTransfers = activeTransfers;
        this.legacyStorage = legacyStorage;
    }

    @Override
    public final void run() {
        int i = DownloadsActivity.DEFAULT_POSITION;
        DownloadsActivity downloadsActivity = this.activity;
        // Returning early keeps a closing activity's views from being written.
        if (downloadsActivity.isFinishing()) {
            return;
        }
        TextView videosView = downloadsActivity.videosSummaryText;
        ArrayList videoList = this.videos;
        DownloadsActivity summaryActivity = this.activity;
        DownloadsActivity resourceActivity = this.activity;
        String str;
        // An empty list shows the empty title alone and drops the byte total. Otherwise the plural
        // string for the list size is joined to LayoutHelper.formatSize(videosBytes) by a middle
        // dot, so 3 videos give the download_videos_count plural for 3, then " · ", then the
        // formatted size.
        videosView.setText(videoList.isEmpty() ? summaryActivity.getString(R.string.download_empty_title) : resourceActivity.getResources().getQuantityString(R.plurals.download_videos_count, videoList.size(), Integer.valueOf(videoList.size())) + " \u00b7 " + LayoutHelper.formatSize(this.videosBytes));
        TextView seriesView = summaryActivity.seriesSummaryText;
        ArrayList seriesList = this.series;
        if (seriesList.isEmpty()) {
            str = summaryActivity.getString(R.string.download_empty_title);
        } else {
            // Series text has three parts joined by middle dots: the series count from the list
            // size, the episode count from episodeCount rather than from the list, and the episode
            // byte total. An empty series list shows the empty title even when episodeCount is
            // non-zero.
            str = (resourceActivity.getResources().getQuantityString(R.plurals.download_series_count, seriesList.size(), Integer.valueOf(seriesList.size())) + " \u00b7 ") + resourceActivity.getResources().getQuantityString(R.plurals.download_episodes_count, this.episodeCount, Integer.valueOf(this.episodeCount)) + " \u00b7 " + LayoutHelper.formatSize(this.episodesBytes);
        }
        seriesView.setText(str);
        TextView activeDownloadsView = summaryActivity.activeDownloadsText;
        // The text is still set when hidden, so it is current if later
        // shown.
        activeDownloadsView.setVisibility(this.activeDownloads > 0 ? View.VISIBLE : View.GONE);
        activeDownloadsView.setText(summaryActivity.getString(R.string.download_active_count, Integer.valueOf(this.activeDownloads)));
        TextView activeTransfersView = summaryActivity.activeTransfersText;
        // Same rule as active downloads: the view is visible only for a positive count, and both
        // views use the download_active_count string.
        activeTransfersView.setVisibility(this.activeTransfers > 0 ? View.VISIBLE : View.GONE);
        activeTransfersView.setText(summaryActivity.getString(R.string.download_active_count, Integer.valueOf(this.activeTransfers)));
        StringBuilder sb = new StringBuilder();
        HashSet knownRoots = FileOpener.knownRoots;
        // The app-only notice is added when the external storage state is anything but mounted, or
        // when FileOpener.usesAppStorage reports app storage for this activity.
        if (!"mounted".equals(Environment.getExternalStorageState()) || FileOpener.usesAppStorage(summaryActivity)) {
            sb.append(summaryActivity.getString(R.string.download_storage_app_only));
        }
        if (this.legacyStorage) {
            // The blank-line separator goes in only when the app-only notice is already present,
            // so a legacy notice on its own starts at the top.
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            // The legacy notice embeds the absolute path of the legacy download directory.
            sb.append(summaryActivity.getString(R.string.download_storage_legacy, FileOpener.getLegacyDownloadDir(summaryActivity).getAbsolutePath()));
        }
        // With neither notice the builder stays empty, so the view is hidden and its text is set
        // to empty.
        summaryActivity.storageNoticeText.setVisibility(sb.length() <= 0 ? View.GONE : View.VISIBLE);
        summaryActivity.storageNoticeText.setText(sb);
    }
}
