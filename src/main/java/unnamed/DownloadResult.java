/*
 * Immutable pair of URL and file path that identifies one download.
 */
package unnamed;

/**
 * A download request: the URL to fetch and the absolute path of the file to write (see
 * FileOpener.movieFile / episodeFile). Passed to Fetch.enqueue and handed back to its success
 * callback.
 */
public final class DownloadResult {
    public final String url;
    public final String file;

    public DownloadResult(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Same id as the download this request creates: one entry per url and file. */
    public int getId() {
        // Both parts feed the hash, so the same URL written to another file usually gets a
        // different id.
        return (url + file).hashCode();
    }
}
