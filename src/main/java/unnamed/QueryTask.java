/*
 * Runnable for a worker thread that chains two blocking TmdbManager calls. search returns an id,
 * and only an id above 0 leads on to credits and then to callback.deliver. Any exception is logged
 * as a warning and the callback is not called. The caller therefore gets no call at all on failure
 * or when nothing is found.
 */
package unnamed;

import android.util.Log;

/**
 * Cast by title: searches TMDB for the title, then reads the first hit's credits and hands them
 * to the callback. kind is the caller's tag (11).
 */
public final class QueryTask implements Runnable {
    public final TmdbManager manager;
    public final String key;
    public final String title;
    public final TmdbResultCallback callback;
    public final int kind;

    public QueryTask(TmdbManager manager, String key, String title, TmdbResultCallback callback, int kind) {
        this.manager = manager;
        this.key = key;
        this.title = title;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            int id = manager.search(key, title);
            if (id > 0) callback.deliver(manager.credits(id, key));
        } catch (Exception e) {
            Log.w("TmdbManager", "cast search for " + title + " failed: " + e);
        }
    }
}
