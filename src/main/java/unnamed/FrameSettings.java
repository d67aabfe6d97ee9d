package unnamed;

/**
 * Connection settings passed to a FrameSink.
 */
public final class FrameSettings {
}
