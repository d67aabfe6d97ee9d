/*
 * Forwards download lifecycle callbacks to one of four download fragments, chosen by the mode
 * given at construction. The two downloading modes push each state change into the fragment's
 * downloadAdapter, remove the row on onRemoved, and on completion lower the on-screen count and
 * switch between the content and empty views. The two downloaded modes react only to onCompleted,
 * opening the finished file and refreshing the list. Added, error and block callbacks do nothing
 * in every mode.
 */
package unnamed;

import android.view.View;
import androidx.fragment.app.Fragment;

import com.valvanor.player.Fragments.DownloadedMoviesFragment;
import com.valvanor.player.Fragments.DownloadedSeriesFragment;
import com.valvanor.player.Fragments.DownloadingMoviesFragment;
import com.valvanor.player.Fragments.DownloadingSeriesFragment;
import com.valvanor.player.fetch.fetch2.DownloadInfo;

import java.util.List;

public final class FragmentDownloadListener implements DownloadListener {
    // 0/1: downloaded movies/series, 2/3: downloading movies/series
    public final int mode;
    public final Fragment fragment;

    /**
     * The fragment is cast by mode on each handled callback, so a mode that does not match the
     * fragment's class throws ClassCastException when the first such event arrives.
     */
    public FragmentDownloadListener(Fragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onAdded(Download download) {}

    @Override
    public final void onCancelled(Download download) {
        // Cancel, pause, queue, resume, start and network-wait all redraw the row with -1 for ETA
        // and 0 for speed, because only onProgress receives those figures.
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            // The downloaded-list modes ignore this event, as they do every event but completion.
            default:
                return;
        }
    }

    @Override
    public final void onCompleted(Download download) {
        switch (this.mode) {
            case 0:
                DownloadedMoviesFragment downloadedMoviesFragment = (DownloadedMoviesFragment) this.fragment;
                // The file is opened only while the fragment still has a context, and the list is
                // refreshed only while it is attached, so a completion arriving after detachment
                // changes nothing on screen.
                if (downloadedMoviesFragment.getContext() != null) {
                    FileOpener.open(downloadedMoviesFragment.getContext(), download.getFile());
                }
                if (downloadedMoviesFragment.isAdded()) {
                    downloadedMoviesFragment.refreshDownloads();
                    return;
                }
                return;
            case 1:
                // Same steps as mode 0, applied to the series fragment.
                DownloadedSeriesFragment downloadedSeriesFragment = (DownloadedSeriesFragment) this.fragment;
                if (downloadedSeriesFragment.getContext() != null) {
                    FileOpener.open(downloadedSeriesFragment.getContext(), download.getFile());
                }
                if (downloadedSeriesFragment.isAdded()) {
                    downloadedSeriesFragment.refreshDownloads();
                    return;
                }
                return;
            case 2:
                DownloadingMoviesFragment downloadingMoviesFragment = (DownloadingMoviesFragment) this.fragment;
                downloadingMoviesFragment.downloadAdapter.updateDownload(download, -1L, 0L);
                // The count lives only as the TextView's text and is parsed back here, so that
                // text must always be a plain integer or parseInt throws NumberFormatException.
                int movieCount = Integer.parseInt(downloadingMoviesFragment.countText.getText().toString());
                // A count already at 0 is left as it is, so it never goes negative and the views
                // are not touched.
                if (movieCount > 0) {
                    downloadingMoviesFragment.countText.setText(String.valueOf(movieCount - 1));
                    // For example, "3" becomes "2" and the content stays shown, while "1" becomes
                    // "0" and the empty view replaces the content.
                    if (movieCount - 1 == 0) {
                        downloadingMoviesFragment.emptyView.setVisibility(View.VISIBLE);
                        downloadingMoviesFragment.contentView.setVisibility(View.GONE);
                        return;
                    }
                    // Any count still above zero leaves the content shown and the empty view
                    // hidden.
                    downloadingMoviesFragment.contentView.setVisibility(View.VISIBLE);
                    downloadingMoviesFragment.emptyView.setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                // Any mode other than 0, 1 or 2 lands here and is treated as the
                // downloading-series fragment.
                DownloadingSeriesFragment downloadingSeriesFragment = (DownloadingSeriesFragment) this.fragment;
                downloadingSeriesFragment.downloadAdapter.updateDownload(download, -1L, 0L);
                // Same text-backed counter rule as the movies case: for example "2" becomes "1"
                // and the content stays, while "1" becomes "0" and the empty view appears.
                int seriesCount = Integer.parseInt(downloadingSeriesFragment.countText.getText().toString());
                if (seriesCount > 0) {
                    downloadingSeriesFragment.countText.setText(String.valueOf(seriesCount - 1));
                    if (seriesCount - 1 == 0) {
                        downloadingSeriesFragment.emptyView.setVisibility(View.VISIBLE);
                        downloadingSeriesFragment.contentView.setVisibility(View.GONE);
                        return;
                    }
                    downloadingSeriesFragment.contentView.setVisibility(View.VISIBLE);
                    downloadingSeriesFragment.emptyView.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }

    /**
     * Block-level progress is not shown by any of the fragments.
     */
    @Override
    public final void onDownloadBlockUpdated(DownloadInfo downloadInfo, List list, int totalBlocks) {
    }

    /**
     * Errors trigger no update, so a failed download's row keeps the state it was last drawn with.
     */
    @Override
    public final void onError(Download download, DownloadError downloadError, Exception exc) {
    }

    @Override
    public final void onPaused(Download download) {
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgress(DownloadInfo downloadInfo, long etaInMillis, long bytesPerSecond) {
        // Only this callback forwards its own ETA and speed values to the adapter; the other state
        // callbacks pass the fixed -1 and 0.
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(downloadInfo, etaInMillis, bytesPerSecond);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(downloadInfo, etaInMillis, bytesPerSecond);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onQueued(Download download) {
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRemoved(Download download) {
        // Removal drops the row from the adapter but, unlike completion, leaves the count text and
        // the empty/content views unchanged.
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.removeDownload(download);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.removeDownload(download);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResumed(Download download) {
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStarted(Download download) {
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onWaitingNetwork(Download download, boolean waiting) {
        // The waiting flag is not passed on, so the row is redrawn the same way whether waiting
        // for network starts or ends.
        switch (this.mode) {
            case 2:
                ((DownloadingMoviesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            case 3:
                ((DownloadingSeriesFragment) this.fragment).downloadAdapter.updateDownload(download, -1L, 0L);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBlockChanged(DownloadInfo downloadInfo, DownloadBlock downloadBlock, int totalBlocks) {
    }
}
