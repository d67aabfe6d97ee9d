/*
 * Exercises the pool of PooledStatementArgs and the replay of bound values. Released instances
 * land in the static pool, a sorted map keyed by capacity, and obtain takes out the smallest one
 * that fits or makes a new one. bindTo hands each bound value to an ArgumentSink by its 1-based
 * index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PooledStatementArgsTest {
    @Before
    public void emptyPool() {
        // The pool is static and outlives each test, so it is emptied first; otherwise instances
        // released by earlier tests would change which one obtain returns.
        PooledStatementArgs.pool.clear();
    }

    @Test
    public void obtainTakesSmallestFittingInstanceOutOfThePool() {
        PooledStatementArgs small = new PooledStatementArgs(2);
        PooledStatementArgs large = new PooledStatementArgs(8);
        small.release();
        large.release();

        // Capacity 2 is too small for 3 arguments, so the capacity-8 instance is returned, now set
        // to bind 3 values of the new SQL.
        PooledStatementArgs got = PooledStatementArgs.obtain(3, "SELECT ?");
        assertSame(large, got);
        assertEquals(3, got.bindCount);
        assertEquals("SELECT ?", got.getSql());
        // Taken out while in use: the next caller gets a new instance of its own.
        PooledStatementArgs next = PooledStatementArgs.obtain(3, "SELECT ?");
        assertNotSame(large, next);
        // Only the capacity-2 instance is left in the pool, still too small, so a new instance is
        // made sized exactly to the request.
        assertEquals(3, next.capacity);
    }

    @Test
    public void releaseTrimsTheLargestOncePastFifteen() {
        for (int capacity = 1; capacity <= 16; capacity++) {
            new PooledStatementArgs(capacity).release();
        }
        // Sixteen releases of capacities 1 to 16 leave ten instances, the largest of capacity 10,
        // so the pool drops its largest entries once it grows past fifteen.
        assertEquals(10, PooledStatementArgs.pool.size());
        assertEquals(Integer.valueOf(10), PooledStatementArgs.pool.lastKey());
    }

    @Test
    public void bindToReplaysEachTypeIntoSqlite() {
        // A null path gives an in-memory database, closed again at the end of the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (n INTEGER, d REAL, s TEXT, b BLOB, z TEXT)");
        PooledStatementArgs args = PooledStatementArgs.obtain(5, "INSERT INTO t VALUES (?, ?, ?, ?, ?)");
        args.bindLong(1, 42);
        args.bindDouble(2, 1.5);
        args.bindString(3, "news");
        args.bindBlob(4, new byte[] {7, 8});
        args.bindNull(5);
        SQLiteStatement statement = db.compileStatement(args.getSql());
        args.bindTo(new SqliteStatementBinder(statement));
        statement.executeInsert();

        try (Cursor cursor = db.rawQuery("SELECT n, d, s, b, z FROM t", null)) {
            cursor.moveToFirst();
            assertEquals(42, cursor.getLong(0));
            assertEquals(1.5, cursor.getDouble(1), 0);
            assertEquals("news", cursor.getString(2));
            // Index 1 of the stored blob is its second byte, 8, so both bytes arrived.
            assertEquals(8, cursor.getBlob(3)[1]);
            assertEquals(Cursor.FIELD_TYPE_NULL, cursor.getType(4));
        }
        db.close();
    }

    @Test
    public void bindToReplaysOnlyUpToBindCount() {
        PooledStatementArgs first = PooledStatementArgs.obtain(3, "SELECT ?, ?, ?");
        first.bindString(1, "a");
        first.bindString(2, "b");
        first.bindString(3, "c");
        first.release();
        PooledStatementArgs reused = PooledStatementArgs.obtain(2, "SELECT ?, ?");
        // Capacity 3 fits a request for 2, so the released instance comes back; bindTo must then
        // stop at the new bindCount rather than replay the third value from its first use.
        assertSame(first, reused);
        StringBuilder replayed = new StringBuilder();
        reused.bindTo(new ArgumentSink() {
            public void bindNull(int i) { replayed.append(i).append("null "); }
            public void bindLong(int i, long v) { replayed.append(i).append(v).append(' '); }
            public void bindDouble(int i, double v) { replayed.append(i).append(v).append(' '); }
            public void bindString(int i, String v) { replayed.append(i).append(v).append(' '); }
            public void bindBlob(int i, byte[] v) { replayed.append(i).append("blob "); }
            public void close() { }
        });
        assertEquals("1a 2b ", replayed.toString());
    }
}
