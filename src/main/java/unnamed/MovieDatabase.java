/*
 * Keeps the movie catalogue in one SQLite table, so screens can count, page, sort and filter
 * movies without holding them all in memory. Writers replace rows inside a transaction; readers
 * build a WHERE clause with bound arguments from a MovieQuery, add an ORDER BY for its sort and
 * read rows back into MovieStreamsGetterSetter objects. One shared instance, created on the
 * application context, serves every caller, and count and getMovies use the same where, so a count
 * matches what paging returns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.MovieQuery;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Local catalogue of movies, filled from the full get_vod_streams list loaded at start (saveAll)
 * or one category at a time (saveCategory). Besides the panel's fields each row keeps its
 * position in the server reply (for the "Server" sort) and the lower-case genre and actor lists
 * as ",a,b," keys, so a filter matches whole names only.
 */
public final class MovieDatabase extends SQLiteOpenHelper {
    /**
     * Single shared helper, created on the first getInstance call.
     */
    public static MovieDatabase instance;

    public MovieDatabase(Context context) {
        super(context, "movies.db", null, 1);
    }

    /**
     * synchronized so two threads calling at once cannot create two helpers; the application
     * context keeps the helper from holding an activity.
     */
    public static synchronized MovieDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MovieDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stream_id is the primary key, so a movie is one row whichever category list it arrived
        // in.
        db.execSQL("CREATE TABLE movies (stream_id INTEGER PRIMARY KEY, num INTEGER, name TEXT, genre TEXT,"
                + " actors TEXT, stream_type TEXT, stream_icon TEXT, rating TEXT, rating_5based TEXT, added TEXT,"
                + " category_id INTEGER, container_extension TEXT, custom_sid INTEGER, direct_source TEXT,"
                + " server_order INTEGER, genre_key TEXT, actors_key TEXT)");
        // The index serves the category_id filter that every single-category query uses.
        db.execSQL("CREATE INDEX movies_category ON movies(category_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops every stored movie; the table stays empty until the next
        // save.
        db.execSQL("DROP TABLE IF EXISTS movies");
        onCreate(db);
    }

    /** Replaces the stored movies of a category with the server's list, in the server's order. */
    public void saveCategory(int categoryId, List<MovieStreamsGetterSetter> movies) {
        save("category_id = ?", new String[]{String.valueOf(categoryId)}, movies);
    }

    /** Replaces the whole catalogue with the full get_vod_streams list (loaded at start). */
    public void saveAll(List<MovieStreamsGetterSetter> movies) {
        save(null, null, movies);
    }

    /**
     * where and args pick the rows to delete first; null deletes the whole table.
     */
    private void save(String where, String[] args, List<MovieStreamsGetterSetter> movies) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete and inserts run in one transaction, so a failure part way rolls back and leaves
        // the old rows in place.
        db.beginTransaction();
        try {
            db.delete("movies", where, args);
            for (int i = 0; i < movies.size(); i++) {
                MovieStreamsGetterSetter m = movies.get(i);
                ContentValues v = new ContentValues();
                v.put("stream_id", m.stream_id);
                v.put("num", m.num);
                v.put("name", m.name);
                v.put("genre", m.genre);
                v.put("actors", m.actors);
                v.put("stream_type", m.stream_type);
                v.put("stream_icon", m.stream_icon);
                v.put("rating", m.rating);
                v.put("rating_5based", m.rating_5based);
                v.put("added", m.added);
                v.put("category_id", m.category_id);
                v.put("container_extension", m.container_extension);
                v.put("custom_sid", m.custom_sid);
                v.put("direct_source", m.direct_source);
                // server_order is the movie's index in this list and restarts at 0 on every save;
                // e.g. the third movie of a category reply gets 2.
                v.put("server_order", i);
                // Example: genre "Action, Drama" is stored as ",action,drama,".
                v.put("genre_key", key(m.genre));
                v.put("actors_key", key(m.actors));
                // REPLACE means a stream_id already stored, even under another category, is
                // overwritten by this row.
                db.insertWithOnConflict("movies", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts the rows matching the same where clause getMovies uses.
     */
    public int count(MovieQuery query) {
        ArrayList<String> args = new ArrayList<>();
        String where = where(query, args);
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM movies" + where, args.toArray(new String[0]))) {
            // COUNT always yields one row; the 0 fallback covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** One page of the query's movies, in the query's sort order. */
    public ArrayList getMovies(MovieQuery query, int limit, int offset) {
        ArrayList<String> args = new ArrayList<>();
        // LIMIT and OFFSET values are added after where has filled args, matching the placeholder
        // order; e.g. page 3 of 50 rows is limit 50, offset 100.
        String sql = "SELECT * FROM movies" + where(query, args) + orderBy(query.sort) + " LIMIT ? OFFSET ?";
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        ArrayList<MovieStreamsGetterSetter> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (c.moveToNext()) list.add(read(c));
        }
        return list;
    }

    public MovieStreamsGetterSetter getMovie(int streamId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM movies WHERE stream_id = ?", new String[]{String.valueOf(streamId)})) {
            // Returns null when no stored movie has this id.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * The distinct single names found in a column ("genre" or "actors") of a category, sorted
     * case-insensitively; "Action, Drama" gives Action and Drama.
     */
    public ArrayList<FilterItem> getFilterValues(int categoryId, String column) {
        ArrayList<String> texts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM movies WHERE category_id = ?", new String[]{String.valueOf(categoryId)})) {
            while (c.moveToNext()) texts.add(c.getString(0));
        }
        // Every row's raw text from the column is gathered, then split and merged by filterItems.
        return filterItems(texts);
    }

    /** The distinct single names in the texts, sorted case-insensitively, as filter values. */
    public static ArrayList<FilterItem> filterItems(List<String> texts) {
        // Case-insensitive keys merge "drama" and "Drama" into one entry; put keeps the first key
        // but the last value, so the spelling shown is the one seen last.
        TreeMap<String, String> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String text : texts) {
            for (String name : split(text)) names.put(name, name);
        }
        ArrayList<FilterItem> items = new ArrayList<>();
        for (String name : names.values()) items.add(new FilterItem(name));
        return items;
    }

    /** Splits a genre or cast text on , / and |, trimmed, without blanks and "n/a". */
    public static ArrayList<String> split(String text) {
        ArrayList<String> out = new ArrayList<>();
        // A null text gives an empty list, so key and filterItems need no null check.
        if (text == null) return out;
        // Example: "Action, Sci-Fi | Drama" gives Action, Sci-Fi and Drama.
        for (String part : text.split("[,/|]")) {
            String name = part.trim();
            if (!name.isEmpty() && !name.equalsIgnoreCase("n/a")) out.add(name);
        }
        return out;
    }

    private static String key(String text) {
        // The leading comma plus one after each name puts a comma on both sides of every name;
        // with no names the key is ",".
        StringBuilder sb = new StringBuilder(",");
        for (String name : split(text)) sb.append(name.toLowerCase(Locale.ROOT)).append(',');
        return sb.toString();
    }

    private static String where(MovieQuery q, ArrayList<String> args) {
        // "1 = 1" lets every condition start with AND whether or not one came before.
        StringBuilder sb = new StringBuilder(" WHERE 1 = 1");
        // -1 is ALL: no category filter, but each excluded category is ruled out; excluded
        // categories are ignored for any other id.
        if (q.categoryId != -1) {
            sb.append(" AND category_id = ?");
            args.add(String.valueOf(q.categoryId));
        } else if (q.excludedCategories != null) {
            for (Integer id : q.excludedCategories) {
                sb.append(" AND category_id != ?");
                args.add(String.valueOf(id));
            }
        }
        if (q.search != null && !q.search.trim().isEmpty()) {
            sb.append(" AND name LIKE ?");
            // The search text matches anywhere in the name; SQLite's LIKE ignores case for ASCII
            // letters.
            args.add("%" + q.search.trim() + "%");
        }
        if (q.genre != null) {
            sb.append(" AND genre_key LIKE ?");
            // Wrapping the genre in commas matches whole names only: "%,drama,%" finds
            // ",action,drama," but "dram" finds nothing.
            args.add("%," + q.genre.trim().toLowerCase(Locale.ROOT) + ",%");
        }
        if (q.actor != null) {
            sb.append(" AND actors_key LIKE ?");
            args.add("%," + q.actor.trim().toLowerCase(Locale.ROOT) + ",%");
        }
        return sb.toString();
    }

    /**
     * An unknown or null sort falls back to server order; "Normal" orders by num and breaks ties
     * by server order.
     */
    private static String orderBy(String sort) {
        if ("A-Z".equals(sort)) return " ORDER BY name COLLATE NOCASE ASC";
        if ("Z-A".equals(sort)) return " ORDER BY name COLLATE NOCASE DESC";
        if ("Normal".equals(sort)) return " ORDER BY num, server_order";
        return " ORDER BY server_order";
    }

    private static MovieStreamsGetterSetter read(Cursor c) {
        // Columns are found by name, so the table's column order does not matter; server_order and
        // the key columns are not read back.
        return new MovieStreamsGetterSetter(
                c.getInt(c.getColumnIndexOrThrow("num")),
                c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("genre")),
                c.getString(c.getColumnIndexOrThrow("actors")),
                c.getString(c.getColumnIndexOrThrow("stream_type")),
                c.getInt(c.getColumnIndexOrThrow("stream_id")),
                c.getString(c.getColumnIndexOrThrow("stream_icon")),
                c.getString(c.getColumnIndexOrThrow("rating")),
                c.getString(c.getColumnIndexOrThrow("rating_5based")),
                c.getString(c.getColumnIndexOrThrow("added")),
                c.getInt(c.getColumnIndexOrThrow("category_id")),
                c.getString(c.getColumnIndexOrThrow("container_extension")),
                c.getInt(c.getColumnIndexOrThrow("custom_sid")),
                c.getString(c.getColumnIndexOrThrow("direct_source")));
    }
}
