/*
 * Reads, inside a database transaction, the ids of the events stored for one download item.
 * EventDatabase supplies the item's context id, and this class queries the events table with it.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** Work run inside EventDatabase.runInTransaction. Kind 16: the ids of the events queued for the item, oldest first. */
public final class CallbackHolder {
    public final int kind;
    public final EventDatabase store;
    public final DownloadItem item;

    public CallbackHolder(int kind, EventDatabase store, DownloadItem item) {
        this.kind = kind;
        this.store = store;
        this.item = item;
    }

    /**
     * db is the open database handed in by the transaction; the result is always an ArrayList of
     * Long, never null.
     */
    public Object apply(SQLiteDatabase db) {
        ArrayList<Long> ids = new ArrayList<>();
        Long contextId = EventDatabase.getContextId(db, item);
        // An item with no stored context has no events, so an empty list is returned without
        // querying.
        if (contextId == null) return ids;
        // The context id is bound as a string argument, and rows come back in ascending _id order.
        Cursor cursor = db.rawQuery("SELECT _id FROM events WHERE context_id = ? ORDER BY _id", new String[]{contextId.toString()});
        try {
            while (cursor.moveToNext()) ids.add(cursor.getLong(0));
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return ids;
    }
}
