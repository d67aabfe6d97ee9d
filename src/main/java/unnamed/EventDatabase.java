/*
 * SQLite helper for events.db, holding transport contexts and the events queued for them.
 * getContextId looks up an item's context by the item's string form. runInTransaction wraps a
 * callback in a transaction on the writable database. A version change drops both tables and
 * recreates them, discarding all stored events.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Event store in events.db: transport_contexts (one row per item, keyed by the item's string form)
 * and the events queued for each context.
 */
public final class EventDatabase extends SQLiteOpenHelper {
    public EventDatabase(Context context) {
        super(context, "events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE name keeps at most one context row per item string.
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, payload BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events");
        db.execSQL("DROP TABLE IF EXISTS transport_contexts");
        onCreate(db);
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** The stored context id of the item, or null when it has none. */
    public static Long getContextId(SQLiteDatabase db, DownloadItem item) {
        // Rows are keyed by String.valueOf(item), so two items with equal string forms share a
        // row; a null item is looked up as "null".
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ?", new String[]{String.valueOf(item)});
        try {
            // Only the first row is read; the UNIQUE constraint allows no more than one.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Runs the callback in one transaction and returns its result; a throw rolls it back. */
    public Object runInTransaction(CallbackHolder callback) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = callback.apply(db);
            // The transaction is marked successful only after the callback returns; endTransaction
            // in finally then commits, or rolls back if anything threw.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
