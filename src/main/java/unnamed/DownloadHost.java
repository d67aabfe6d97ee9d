/*
 * Wraps the scheduler that DownloadActionTask uses. downloads is fixed at construction.
 */
package unnamed;

/** The uploader whose retry DownloadActionTask.load() schedules through downloads. */
public final class DownloadHost {
    public final DownloadScheduler downloads;

    public DownloadHost(DownloadScheduler downloads) {
        this.downloads = downloads;
    }
}
