package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Output stream over a RandomAccessFile. Closing it closes the file that was passed in.
 */
public final class RandomAccessFileStream extends OutputStreamBase {
    public final RandomAccessFile m_RandomAccessFile;

    public RandomAccessFileStream(RandomAccessFile _RandomAccessFile) throws IOException {
        m_RandomAccessFile = _RandomAccessFile;
        // Writes start at offset 0 and overwrite existing bytes. Bytes past the written length
        // stay in the file.
        m_RandomAccessFile.seek(0L);
    }

    @Override
    public void write(int _Size, byte[] _Buffer) throws IOException {
        // Writes the first _Size bytes of _Buffer at the current file position.
        m_RandomAccessFile.write(_Buffer, 0, _Size);
    }

    @Override
    public void close() throws IOException {
        m_RandomAccessFile.close();
    }

    /**
     * No-op: RandomAccessFile does not buffer writes.
     */
    @Override
    public void flush() {
    }

    @Override
    public void seek(long _Offset) {
            try {
                m_RandomAccessFile.seek(_Offset);
            } catch (IOException e) {
                // seek declares no IOException, so the failure leaves as an undeclared exception.
                throw sneakyThrow(e);
            }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
