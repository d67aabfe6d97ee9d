/*
 * Supplies a new Buffer as the State on each create call and reports a delay of zero.
 */
package unnamed;

public final class BufferFactory extends OutputStreamBase {
    @Override
    public final State create() {
        return new Buffer();
    }

    @Override
    public final long getDelay() {
        return 0L;
    }
}
