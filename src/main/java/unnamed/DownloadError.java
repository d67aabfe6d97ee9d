/*
 * Failure reason passed to DownloadListener.onError and read from Download.getError.
 */
package unnamed;

/** Why a download failed. */
public enum DownloadError {
    NONE,
    /** The server answered with a status other than 2xx. */
    HTTP,
    /** Connection or read failure. */
    NETWORK,
    /** The target file could not be written. */
    FILE
}
