/*
 * Checks that RandomAccessFileStream writes at its own offset, starting from zero, rather than at
 * the RandomAccessFile's current file pointer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RandomAccessFileStreamTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesFromOffsetZeroThenAfterASeek() throws Exception {
        File file = folder.newFile("part.bin");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(10);

        RandomAccessFileStream stream = new RandomAccessFileStream(raf);
        // Only the first 2 bytes, "ab", are written, at offsets 0 and 1 although the file pointer
        // stood at 10; after seek(6), "xyz" fills offsets 6 to 8, leaving "ab2345xyz9".
        stream.write(2, "abXX".getBytes(StandardCharsets.US_ASCII));
        stream.seek(6);
        stream.write(3, "xyz".getBytes(StandardCharsets.US_ASCII));
        stream.close();

        assertEquals("ab2345xyz9", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }
}
