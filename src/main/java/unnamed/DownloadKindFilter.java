/*
 * Wraps another DownloadListener and forwards each event only when the download belongs to its
 * kind. The test compares FileOpener.isEpisode on the file path with episodes, so two filters with
 * opposite flags split one Fetch event stream into a movie list and an episode list. Events of the
 * other kind are dropped without any call.
 */
package unnamed;

import com.valvanor.player.fetch.fetch2.DownloadInfo;

import java.util.List;

/** Passes on the events of movie downloads only, or of episode downloads only (FileOpener layout). */
public final class DownloadKindFilter implements DownloadListener {
    public final DownloadListener listener;
    public final boolean episodes;

    public DownloadKindFilter(DownloadListener listener, boolean episodes) {
        this.listener = listener;
        this.episodes = episodes;
    }

    /**
     * Computed on each event from the file path alone, so the filter's only state is the episodes
     * flag.
     */
    boolean mine(Download d) {
        return FileOpener.isEpisode(d.getFile()) == episodes;
    }

    @Override
    public void onAdded(Download d) {
        if (mine(d)) listener.onAdded(d);
    }

    @Override
    public void onQueued(Download d) {
        if (mine(d)) listener.onQueued(d);
    }

    @Override
    public void onWaitingNetwork(Download d, boolean waiting) {
        if (mine(d)) listener.onWaitingNetwork(d, waiting);
    }

    @Override
    public void onStarted(Download d) {
        if (mine(d)) listener.onStarted(d);
    }

    @Override
    public void onDownloadBlockUpdated(DownloadInfo d, List blocks, int totalBlocks) {
        if (mine(d)) listener.onDownloadBlockUpdated(d, blocks, totalBlocks);
    }

    @Override
    public void onBlockChanged(DownloadInfo d, DownloadBlock block, int totalBlocks) {
        if (mine(d)) listener.onBlockChanged(d, block, totalBlocks);
    }

    @Override
    public void onProgress(DownloadInfo d, long etaInMillis, long bytesPerSecond) {
        if (mine(d)) listener.onProgress(d, etaInMillis, bytesPerSecond);
    }

    @Override
    public void onPaused(Download d) {
        if (mine(d)) listener.onPaused(d);
    }

    @Override
    public void onResumed(Download d) {
        if (mine(d)) listener.onResumed(d);
    }

    @Override
    public void onCompleted(Download d) {
        if (mine(d)) listener.onCompleted(d);
    }

    @Override
    public void onCancelled(Download d) {
        if (mine(d)) listener.onCancelled(d);
    }

    @Override
    public void onRemoved(Download d) {
        if (mine(d)) listener.onRemoved(d);
    }

    @Override
    public void onError(Download d, DownloadError error, Exception exception) {
        if (mine(d)) listener.onError(d, error, exception);
    }
}
