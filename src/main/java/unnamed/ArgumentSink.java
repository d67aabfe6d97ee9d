/*
 * Callers bind one value per parameter through the typed methods. close() is declared without
 * IOException, so try-with-resources around a sink needs no catch for it.
 */
package unnamed;

import java.io.Closeable;

/**
 * Receives the bind values of a statement, by 1-based parameter index.
 */
public interface ArgumentSink extends Closeable {
    void bindNull(int i);

    void bindLong(int i, long v);

    void bindDouble(int i, double v);

    void bindString(int i, String v);

    void bindBlob(int i, byte[] v);

    @Override
    void close();
}
