/*
 * Adapts a RandomAccessFile to OutputStreamBase, writing from the start of the file and allowing
 * jumps with seek. Closing this stream closes the file it was given.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessFileStream extends OutputStreamBase {
    public final RandomAccessFile file;

    public RandomAccessFileStream(RandomAccessFile file) throws IOException {
        this.file = file;
        // Rewinding here makes writes start at offset 0, whatever position the file had before.
        file.seek(0L);
    }

    @Override
    public void write(int size, byte[] buffer) throws IOException {
        // Writes the first size bytes of buffer at the current file position.
        file.write(buffer, 0, size);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /**
     * Nothing is buffered in this class, so there is nothing to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public void seek(long offset) {
            try {
                file.seek(offset);
            } catch (IOException e) {
                // seek(long) declares no IOException, so the checked exception is rethrown
                // unchanged through sneakyThrow.
                throw sneakyThrow(e);
            }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns normally; its return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
