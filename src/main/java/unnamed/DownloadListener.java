/*
 * Callback set that Fetch drives for each download, and that DownloadKindFilter wraps to split
 * events by kind. Block and progress events pass a DownloadInfo; all other events pass the
 * Download.
 */
package unnamed;

import com.valvanor.player.fetch.fetch2.DownloadInfo;

import java.util.List;

/** Download events of Fetch, delivered on the main thread. */
public interface DownloadListener {
    void onAdded(Download download);

    void onQueued(Download download);

    /** The download waits for a network (true) or has one again (false). */
    void onWaitingNetwork(Download download, boolean waiting);

    void onStarted(Download download);

    /** Sent when the transfer starts, with its blocks (one per file here). */
    void onDownloadBlockUpdated(DownloadInfo download, List blocks, int totalBlocks);

    void onBlockChanged(DownloadInfo download, DownloadBlock block, int totalBlocks);

    /**
     * DownloadAdapter stores these two values per download id for its eta and speed texts.
     */
    void onProgress(DownloadInfo download, long etaInMillis, long bytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCompleted(Download download);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onError(Download download, DownloadError error, Exception exception);
}
