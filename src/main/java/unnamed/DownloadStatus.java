/*
 * QUEUED and DOWNLOADING count as active in the connection checks; FAILED and CANCELLED rows offer
 * retry and restart.
 */
package unnamed;

/** State of a download in the app's download list. */
public enum DownloadStatus {
    QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED
}
