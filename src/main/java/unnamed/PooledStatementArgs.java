package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reusable holder of a query and its bind values, kept in per-type arrays and pooled by
 * capacity; the values are replayed into a sink through {@link #bindTo(ArgumentSink)}.
 */
public final class PooledStatementArgs implements QueryArguments, ArgumentSink {
    private static final int NULL = 1, LONG = 2, DOUBLE = 3, STRING = 4, BLOB = 5;
    private static final int MAX_POOLED = 15;
    private static final int POOL_SIZE_AFTER_TRIM = 10;
    /** capacity -> instance. TreeMap so obtain() just takes the smallest that fits. */
    public static final TreeMap<Integer, PooledStatementArgs> pool = new TreeMap<>();

    public final int capacity;
    public final int[] types;
    public final long[] longs;
    public final double[] doubles;
    public final String[] strings;
    public final byte[][] blobs;
    public volatile String sql;
    public int bindCount;

    public PooledStatementArgs(int capacity) {
        this.capacity = capacity;
        // Parameter indices are 1-based; slot 0 exists but is never written.
        int length = capacity + 1;
        this.types = new int[length];
        this.longs = new long[length];
        this.doubles = new double[length];
        this.strings = new String[length];
        this.blobs = new byte[length][];
    }

    public static PooledStatementArgs obtain(int bindCount, String sql) {
        PooledStatementArgs recycled;
        synchronized (pool) {
            // Takes the smallest pooled capacity of at least bindCount. A larger instance is fine,
            // since bindTo replays only up to bindCount.
            Map.Entry<Integer, PooledStatementArgs> fit = pool.ceilingEntry(bindCount);
            // Removed from the pool while in use, so obtain never hands the same instance to two
            // callers.
            recycled = fit != null ? pool.remove(fit.getKey()) : null;
        }
        PooledStatementArgs result =
                recycled != null ? recycled : new PooledStatementArgs(bindCount);
        // Earlier values stay in the arrays. Every index from 1 to bindCount must be bound again
        // before bindTo, or a previous caller's value is replayed.
        result.sql = sql;
        result.bindCount = bindCount;
        return result;
    }

    public void release() {
        synchronized (pool) {
            // Keyed by capacity, so a second instance of the same capacity replaces the one
            // already pooled.
            pool.put(capacity, this);
            // Once more than MAX_POOLED are held, drop the largest until POOL_SIZE_AFTER_TRIM remain.
            if (pool.size() > MAX_POOLED) {
                // Example: 16 held removes the 6 largest, leaving 10.
                int toRemove = pool.size() - POOL_SIZE_AFTER_TRIM;
                Iterator<Integer> iterator = pool.descendingKeySet().iterator();
                while (toRemove-- > 0) {
                    iterator.next();
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void bindNull(int i) {
        types[i] = NULL;
    }

    @Override
    public void bindLong(int i, long v) {
        types[i] = LONG;
        longs[i] = v;
    }

    @Override
    public void bindDouble(int i, double v) {
        types[i] = DOUBLE;
        doubles[i] = v;
    }

    @Override
    public void bindString(int i, String v) {
        types[i] = STRING;
        strings[i] = v;
    }

    @Override
    public void bindBlob(int i, byte[] v) {
        types[i] = BLOB;
        blobs[i] = v;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(ArgumentSink sink) {
        for (int i = 1; i <= bindCount; i++) {
            // A slot whose type is still 0 was never bound and is skipped.
            switch (types[i]) {
                case LONG -> sink.bindLong(i, longs[i]);
                case DOUBLE -> sink.bindDouble(i, doubles[i]);
                case STRING -> sink.bindString(i, strings[i]);
                case BLOB -> sink.bindBlob(i, blobs[i]);
                case NULL -> sink.bindNull(i);
            }
        }
    }

    @Override
    public void close() {
        // Nothing to close; instances go back to the pool through release().
    }
}
