/*
 * Saves an item's position and duration as two longs, type_id_pos and type_id_dur, and derives the
 * watched fraction from them. Callers reach one shared instance through get, which binds it on
 * first use. The constructor is public too, so a separately built store reads and writes the same
 * preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How far each movie ("movie") or episode ("series") was watched: the last position and the
 * duration in ms, kept in the "watch_progress" preferences. The player saves them; the detail
 * screens read the watched fraction.
 */
public final class WatchProgressStore {
    public static WatchProgressStore instance;
    public final SharedPreferences prefs;

    public WatchProgressStore(Context context) {
        this.prefs = context.getSharedPreferences("watch_progress", Context.MODE_PRIVATE);
    }

    /** Binds the store to the app's preferences; get() does it with AppState.appContext. */
    public static synchronized void init(Context context) {
        if (instance == null) instance = new WatchProgressStore(context.getApplicationContext());
    }

    public static synchronized WatchProgressStore get() {
        // Falls back to AppState.appContext, so a get before any init relies on that field being
        // set.
        if (instance == null) init(AppState.appContext);
        return instance;
    }

    public void save(int id, String type, long positionMs, long durationMs) {
        // Both values go in one edit, so after apply a reader never sees a new position paired
        // with an old duration.
        prefs.edit().putLong(type + "_" + id + "_pos", positionMs).putLong(type + "_" + id + "_dur", durationMs).apply();
    }

    public long getPosition(int id, String type) {
        return prefs.getLong(type + "_" + id + "_pos", 0L);
    }

    public long getDuration(int id, String type) {
        return prefs.getLong(type + "_" + id + "_dur", 0L);
    }

    /** Watched fraction 0..1; 0 when nothing was saved. */
    public float getProgress(int id, String type) {
        long duration = getDuration(id, type);
        // A missing or zero duration gives 0 rather than dividing by zero, and a position past the
        // duration is capped. For example, 90000 of 60000 ms gives 1, and 30000 of 120000 gives
        // 0.25.
        return duration <= 0 ? 0f : Math.min(1f, (float) getPosition(id, type) / duration);
    }
}
