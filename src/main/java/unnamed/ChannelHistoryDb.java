/*
 * Every public method fixes one kind constant and goes through add, remove, count or list, so all
 * six lists share the same rules. Items are written as Java-serialized blobs and read back with
 * ObjectInputStream. A list therefore only returns entries whose classes still deserialize. The
 * one static Helper is created lazily and rebuilt only when a different application context
 * arrives.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Favourites and recently watched items per username, for live channels, movies, series and
 * episodes. One table of "history.db" holds them all: a kind, the user, the item's id and name,
 * and the item itself serialized. Lists come back oldest first. Every instance uses the one
 * database connection of the process, so creating one is cheap.
 */
public final class ChannelHistoryDb {
    /**
     * Values of the kind column; each kind and username pair is one independent list.
     */
    static final String LIVE_FAV = "live_fav";
    static final String LIVE_RECENT = "live_recent";
    static final String MOVIE_FAV = "movie_fav";
    static final String MOVIE_RECENT = "movie_recent";
    static final String SERIES_FAV = "series_fav";
    static final String EPISODE_RECENT = "episode_recent";

    /**
     * Shared by every instance; replaced under the class lock in the constructor but read without
     * it by the database getters.
     */
    private static Helper helper;

    public ChannelHistoryDb(Context context) {
        // Comparing application contexts lets every activity of one app share the connection,
        // whatever context it passes.
        Context app = context.getApplicationContext();
        synchronized (ChannelHistoryDb.class) {
            // A new application (a new process, or a test's) gets its own connection.
            if (helper == null || helper.context != app) {
                helper = new Helper(app);
            }
        }
    }

    static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "history.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                    + " username TEXT NOT NULL, item_id INTEGER NOT NULL, name TEXT, item BLOB NOT NULL)");
            // Every query filters on kind and username first, which this index covers.
            db.execSQL("CREATE INDEX history_kind_user ON history (kind, username)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    // ---- live channels ----

    public ArrayList getFavourites(String username) {
        return list(LIVE_FAV, username);
    }

    public void addFavourite(LiveStreamGetterSetter stream, String username) {
        add(LIVE_FAV, username, stream.getStream_id(), stream.getName(), stream);
    }

    public void removeFavourite(int streamId, String username) {
        remove(LIVE_FAV, username, streamId);
    }

    public boolean isFavourite(int streamId, String username) {
        // add keeps at most one row per kind, user and id, so the count here is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "history", "kind=? AND username=? AND item_id=?",
                new String[]{LIVE_FAV, username, String.valueOf(streamId)}) > 0;
    }

    public int countFavorites(String username) {
        return count(LIVE_FAV, username);
    }

    public ArrayList getRecentlyWatched(String username) {
        return list(LIVE_RECENT, username);
    }

    /** The copy ChannelLiveActivity makes carries the username in its last (direct_source) field. */
    public void addToHistory(LiveStreamGetterSetter stream) {
        // Unlike the other add methods there is no username parameter.
        add(LIVE_RECENT, stream.direct_source, stream.getStream_id(), stream.getName(), stream);
    }

    public boolean isInHistory(String name, String username) {
        // Matches by name, not id, so two channels sharing a name count as the same history entry.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "history", "kind=? AND username=? AND name=?",
                new String[]{LIVE_RECENT, username, name}) > 0;
    }

    public int countRecent(String username) {
        return count(LIVE_RECENT, username);
    }

    // ---- movies ----

    public ArrayList getFavoriteMovies(String username) {
        return list(MOVIE_FAV, username);
    }

    public void addFavoriteMovie(MovieStreamsGetterSetter movie, String username) {
        add(MOVIE_FAV, username, movie.getStream_id(), movie.getName(), movie);
    }

    public void removeFavoriteMovie(int streamId, String username) {
        remove(MOVIE_FAV, username, streamId);
    }

    public ArrayList getRecentMovies(String username) {
        return list(MOVIE_RECENT, username);
    }

    public void addRecentMovie(MovieStreamsGetterSetter movie, String username) {
        add(MOVIE_RECENT, username, movie.getStream_id(), movie.getName(), movie);
    }

    // ---- series and episodes ----

    public ArrayList<SeriesStreamsGetterSetter> getFavouriteSeries(String username) {
        return list(SERIES_FAV, username);
    }

    public void addFavouriteSeries(SeriesStreamsGetterSetter series, String username) {
        add(SERIES_FAV, username, series.getSeries_id(), series.name, series);
    }

    public void removeFavouriteSeries(int seriesId, String username) {
        remove(SERIES_FAV, username, seriesId);
    }

    public ArrayList getRecentEpisodes(String username) {
        return list(EPISODE_RECENT, username);
    }

    /** episode is the episode model (Serializable); id and title identify it in the table. */
    public void addRecentEpisode(Serializable episode, int episodeId, String title, String username) {
        // The episode id plays the role of item_id, so watching the same episode again moves it to
        // the end instead of adding a row.
        add(EPISODE_RECENT, username, episodeId, title, episode);
    }

    // ---- table access ----

    // An item already stored for the same kind, user and id is replaced and moves to the end.
    void add(String kind, String username, int itemId, String name, Serializable item) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and insert run in one transaction; if serialize throws, endTransaction
        // without success rolls the delete back and the old row stays.
        db.beginTransaction();
        try {
            // Example: stream 7 saved as _id 5 and then added again is deleted and reinserted as
            // _id 6, so it now sorts after everything added in between; AUTOINCREMENT never reuses
            // ids, which keeps that order.
            db.delete("history", "kind=? AND username=? AND item_id=?", new String[]{kind, username, String.valueOf(itemId)});
            ContentValues values = new ContentValues();
            values.put("kind", kind);
            values.put("username", username);
            values.put("item_id", itemId);
            values.put("name", name);
            values.put("item", serialize(item));
            db.insert("history", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    void remove(String kind, String username, int itemId) {
        // Deleting a row that does not exist changes nothing.
        getWritableDatabase().delete("history", "kind=? AND username=? AND item_id=?",
                new String[]{kind, username, String.valueOf(itemId)});
    }

    int count(String kind, String username) {
        // queryNumEntries returns a long, narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "history", "kind=? AND username=?",
                new String[]{kind, username});
    }

    ArrayList list(String kind, String username) {
        ArrayList list = new ArrayList();
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT item FROM history WHERE kind=? AND username=? ORDER BY _id",
                new String[]{kind, username})) {
            while (cursor.moveToNext()) {
                Object item = deserialize(cursor.getBlob(0));
                // Rows that fail to read back are left out, so a list can be shorter than count
                // reports.
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    static byte[] serialize(Serializable item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            // An IOException here, such as an object in the graph that is not Serializable,
            // becomes unchecked, which aborts add's transaction.
            throw new IllegalArgumentException(e);
        }
    }

    // A row whose class no longer reads back is skipped.
    static Object deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Any failure, including ClassNotFoundException or a corrupt blob, yields null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
