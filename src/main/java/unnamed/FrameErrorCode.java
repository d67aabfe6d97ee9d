package unnamed;

/**
 * Error code passed to FrameSink.goAway and rstStream.
 */
public final class FrameErrorCode {
}
