/*
 * Every member throws UnsupportedOperationException unless a subclass overrides it, so calling one
 * that a subclass does not support fails at run time, not at compile time. write takes the byte
 * count before the buffer.
 */
package unnamed;

import java.io.IOException;

/**
 * Common supertype of BufferFactory, TimedSource and RandomAccessFileStream. Each subclass
 * overrides the members of its own kind; the others are not supported.
 */
public abstract class OutputStreamBase {
    public State create() {
        throw new UnsupportedOperationException();
    }

    public long getDelay() {
        throw new UnsupportedOperationException();
    }

    public State getSource() {
        throw new UnsupportedOperationException();
    }

    public long getTimestamp() {
        throw new UnsupportedOperationException();
    }

    public void write(int size, byte[] buffer) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void close() throws IOException {
        throw new UnsupportedOperationException();
    }

    public void flush() {
        throw new UnsupportedOperationException();
    }

    public void seek(long offset) {
        throw new UnsupportedOperationException();
    }
}
