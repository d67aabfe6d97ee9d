/*
 * Runs one of two event-store lookups for a DownloadItem, chosen by the mode given at
 * construction, and returns the result from load. Mode 0 opens a transaction on the EventDatabase,
 * resolves the item's context id and checks whether any events row has that id, giving a Boolean.
 * Any other mode hands a CallbackHolder tagged 16 to runInTransaction and returns whatever that
 * produces as an Iterable.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ContextEventLookup implements Callable {
    public final DownloadItem key;
    public final int mode;
    public final DatabaseSource source;

    public ContextEventLookup(DatabaseSource databaseSource, DownloadItem downloadItem, int mode) {
        this.mode = mode;
        this.source = databaseSource;
        this.key = downloadItem;
    }

    @Override
    public final Object load() {
        Boolean bool;
        int i = this.mode;
        DownloadItem downloadItem = this.key;
        DatabaseSource databaseSource = this.source;
        switch (i) {
            case 0:
                // Whether any event is stored for this context
                EventDatabase eventDatabase = (EventDatabase) databaseSource.eventStore;
                SQLiteDatabase database = eventDatabase.getDatabase();
                // The context-id lookup and the events probe run inside one transaction, and the
                // finally block always ends it, including when a query throws.
                database.beginTransaction();
                try {
                    Long contextId = EventDatabase.getContextId(database, downloadItem);
                    // Stays FALSE when the item has no stored context id, so an unknown context
                    // reports that it has no events.
                    bool = Boolean.FALSE;
                    if (contextId != null) {
                        Cursor rawQuery = eventDatabase.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                        try {
                            // moveToNext is true only if the LIMIT 1 query found a matching row.
                            bool = Boolean.valueOf(rawQuery.moveToNext());
                        } finally {
                            rawQuery.close();
                        }
                    }
                    database.setTransactionSuccessful();
                    return bool;
                } finally {
                    database.endTransaction();
                }
            default:
                EventDatabase eventDatabase2 = (EventDatabase) databaseSource.eventStore;
                return (Iterable) eventDatabase2.runInTransaction(new CallbackHolder(16, eventDatabase2, downloadItem));
        }
    }
}
