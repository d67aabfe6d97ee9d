/*
 * Holds the changing state of one download and answers the Download interface from it. Fetch's
 * worker updates one instance in place while listeners and callbacks get copies. A new instance
 * starts QUEUED with no error and a total of -1, meaning unknown.
 */
package com.valvanor.player.fetch.fetch2;

import unnamed.Download;
import unnamed.DownloadError;
import unnamed.DownloadStatus;

/** A row of Fetch's download list (kept in its SQLite table). */
public final class DownloadInfo implements Download {
    public int id;
    public String url;
    public String file;
    public DownloadStatus status = DownloadStatus.QUEUED;
    public long downloaded;
    public long total = -1L;
    public DownloadError error = DownloadError.NONE;
    public long created;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public DownloadStatus getStatus() {
        return status;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public int getProgress() {
        // With the total unknown or zero, a COMPLETED download reports 100 and any other status
        // reports -1.
        if (total <= 0L) {
            return status == DownloadStatus.COMPLETED ? 100 : -1;
        }
        // Whole percent, rounded down, with the multiplication done in long before dividing: 750
        // of 1000 bytes gives 75.
        return (int) (downloaded * 100L / total);
    }

    @Override
    public DownloadError getError() {
        return error;
    }

    /** A snapshot for the listeners and callbacks, so the worker can keep writing its own. */
    public DownloadInfo copy() {
        // Copies every field, so a snapshot does not change when the worker later updates the live
        // entry.
        DownloadInfo c = new DownloadInfo();
        c.id = id;
        c.url = url;
        c.file = file;
        c.status = status;
        c.downloaded = downloaded;
        c.total = total;
        c.error = error;
        c.created = created;
        return c;
    }
}
