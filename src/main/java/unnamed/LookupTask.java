/*
 * Runs a TMDB credits lookup on whatever thread executes it and passes the result straight to the
 * callback.
 */
package unnamed;

import android.util.Log;

/**
 * Cast by TMDB id: reads the movie's credits and hands them to the callback. kind is the caller's
 * tag (7).
 */
public final class LookupTask implements Runnable {
    public final TmdbManager manager;
    public final int id;
    public final String key;
    public final TmdbResultCallback callback;
    public final int kind;

    public LookupTask(TmdbManager manager, int id, String key, TmdbResultCallback callback, int kind) {
        this.manager = manager;
        this.id = id;
        this.key = key;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // The key is passed through to the credits request unchanged.
            callback.deliver(manager.credits(id, key));
        } catch (Exception e) {
            // A failure is only logged, with the id; the callback is then never called, so callers
            // must not wait on it.
            Log.w("TmdbManager", "cast of TMDB id " + id + " failed: " + e);
        }
    }
}
