/*
 * Stores programme-guide rows in the SQLite file "epg.db" through one process-wide helper and
 * reads them back. getInstance lazily builds that helper on the application context. onCreate
 * defines the programme table with an index on source, channel and start time, and onUpgrade drops
 * and rebuilds it, discarding stored rows. queryPrograms maps matching rows, in start order, to
 * EpgProgram objects, and hasSource checks whether any row carries a given source. Both report a
 * failing query as an empty or false result instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class EpgDatabase extends SQLiteOpenHelper {
    /**
     * Assigned only inside the synchronized getInstance; volatile makes the assigned reference
     * visible to other threads.
     */
    public static volatile EpgDatabase instance;

    public EpgDatabase(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    public static synchronized EpgDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the cached helper from holding a short-lived context
            // such as an activity; version 1 is the value onUpgrade is called against.
            instance = new EpgDatabase(context.getApplicationContext(), "epg.db", null, 1);
        }
        return instance;
    }

    /**
     * selection and selectionArgs form the WHERE clause with ? placeholders and limit is the SQL
     * LIMIT text; null for either means no filter or no limit.
     */
    public final ArrayList queryPrograms(String selection, String[] selectionArgs, String limit) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query("programme", new String[]{"start_ms", "stop_ms", "start_raw", "stop_raw", "title", "descr"}, selection, selectionArgs, null, null, "start_ms ASC", limit);
            while (cursor.moveToNext()) {
                EpgProgram program = new EpgProgram();
                // Fields start as empty strings so a returned EpgProgram never carries null text,
                // whatever the columns below hold.
                program.title = "";
                program.description = "";
                program.startRaw = "";
                program.stopRaw = "";
                cursor.getLong(0);
                cursor.getLong(1);
                String string = cursor.getString(2);
                if (string == null) {
                    string = "";
                }
                program.startRaw = string;
                String string2 = cursor.getString(3);
                if (string2 == null) {
                    string2 = "";
                }
                program.stopRaw = string2;
                String string3 = cursor.getString(4);
                if (string3 == null) {
                    string3 = "";
                }
                program.title = string3;
                String string4 = cursor.getString(5);
                if (string4 == null) {
                    string4 = "";
                }
                program.description = string4;
                arrayList.add(program);
            }
        } catch (Exception e) {
            // Any error, including one while opening the database, is logged, and the rows
            // collected before it are still returned, so the list may be partial or empty.
            Log.e("EpgDb", "query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE programme (src TEXT NOT NULL, ch TEXT NOT NULL, start_ms INTEGER NOT NULL, stop_ms INTEGER NOT NULL, start_raw TEXT, stop_raw TEXT, title TEXT, descr TEXT)");
        sQLiteDatabase.execSQL("CREATE INDEX idx_epg ON programme (src, ch, start_ms)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Any version change wipes all stored guide data, so it has to be loaded again after an
        // upgrade.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS programme");
        onCreate(sQLiteDatabase);
    }

    public final boolean hasSource(String str) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT 1 FROM programme WHERE src=? LIMIT 1", new String[]{str});
            return cursor.moveToFirst();
        } catch (Exception e) {
            // A query error reads the same as the source being absent.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
