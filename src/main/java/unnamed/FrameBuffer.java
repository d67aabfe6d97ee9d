package unnamed;

/**
 * Source of the bytes that FrameSink.data writes.
 */
public final class FrameBuffer {
}
