/*
 * Read-only view of one download as Fetch reports it to listeners and callbacks. Progress and
 * total stay -1 until the length is known.
 */
package unnamed;

/** One entry of the app's download list (com.valvanor.player.fetch.fetch2.Fetch). */
public interface Download {
    int getId();

    String getUrl();

    /** Absolute path of the target file. */
    String getFile();

    DownloadStatus getStatus();

    /** Bytes written so far. */
    long getDownloaded();

    /** Content length, or -1 while unknown. */
    long getTotal();

    /** 0..100, or -1 while the length is unknown. */
    int getProgress();

    DownloadError getError();
}
