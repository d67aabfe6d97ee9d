/*
 * Collects bytes in write order in an in-memory stream, so a header can be built up byte by byte
 * and read out afterwards.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * A growing run of bytes: the State that BufferFactory creates, and the sink of the header writer
 * in ProviderDelegate.
 */
public final class Buffer implements State {
    /**
     * Grows as needed; the written bytes are read back through this stream.
     */
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /** Appends the low 8 bits of value. */
    public void writeByte(int value) {
        bytes.write(value);
    }
}
