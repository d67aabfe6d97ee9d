/*
 * Immutable record of one byte range of a download and the bytes already written in it, passed
 * with DownloadListener block events.
 */
package unnamed;

/** A byte range of a download; the app downloads each file as one block. */
public final class DownloadBlock {
    public final int downloadId;
    public final long startByte;
    public final long endByte;
    public final long downloadedBytes;

    public DownloadBlock(int downloadId, long startByte, long endByte, long downloadedBytes) {
        this.downloadId = downloadId;
        this.startByte = startByte;
        this.endByte = endByte;
        this.downloadedBytes = downloadedBytes;
    }
}
