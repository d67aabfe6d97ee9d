/*
 * Single-method callback taking the context, the attempt number and a force flag.
 */
package unnamed;

/** Schedules another upload attempt for a context (DownloadHost.downloads). */
public interface DownloadScheduler {
    void update(DownloadItem item, int attempt, boolean force);
}
