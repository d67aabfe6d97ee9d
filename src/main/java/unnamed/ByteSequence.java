/*
 * Keeps a fixed copy of some bytes and copies them one by one into a Buffer.
 */
package unnamed;

/** An immutable run of bytes, written whole into a Buffer (ProviderDelegate.writeHeader). */
public final class ByteSequence {
    private final byte[] data;

    public ByteSequence(byte[] data) {
        // Copying the array means later edits to the caller's array cannot change this sequence.
        this.data = data.clone();
    }

    public int size() {
        return data.length;
    }

    public void writeTo(Buffer buffer) {
        // Each byte widens to an int with its sign, e.g. (byte) 0xFF becomes -1, and writeByte
        // keeps only the low 8 bits, so 0xFF is written back.
        for (byte b : data) {
            buffer.writeByte(b);
        }
    }
}
