/*
 * Keeps long values under the key type_id in a process-wide singleton. save writes to an in-memory
 * map and, once init has bound preferences, to "watch_positions" as well. get prefers the map,
 * falls back to preferences, and then to 0. Values saved before init stay only in memory and are
 * not copied into preferences when init runs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-item values kept across sessions, by type and id (the live player keeps each
 * channel's audio sync offset under "live"). init gives it the app's context; before that the
 * values live in memory only.
 */
public final class WatchPositionStore {
    private static final WatchPositionStore instance = new WatchPositionStore();
    private final java.util.HashMap<String, Long> memory = new java.util.HashMap<>();
    private SharedPreferences prefs;

    public static WatchPositionStore getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        // Only the first init binds preferences; later calls keep the first file.
        if (instance.prefs == null) {
            instance.prefs = context.getApplicationContext().getSharedPreferences("watch_positions", Context.MODE_PRIVATE);
        }
    }

    public synchronized void save(String type, int id, long value) {
        // Type "live" with id 42 gives the key "live_42", the same format get reads.
        String key = type + "_" + id;
        memory.put(key, value);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /** 0 when nothing was saved. */
    public synchronized long get(int id, String type) {
        String key = type + "_" + id;
        Long value = memory.get(key);
        if (value != null) {
            return value;
        }
        return prefs != null ? prefs.getLong(key, 0L) : 0L;
    }
}
