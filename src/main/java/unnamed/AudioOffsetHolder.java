/*
 * A single mutable field shared by the activity and the audio sink.
 */
package unnamed;

/**
 * The live screen's audio sync offset, in microseconds, read by the audio sink that
 * RenderersFactory builds. The activity changes it while the audio sync bar is open.
 */
public final class AudioOffsetHolder {
    /**
     * volatile so a write on one thread is seen by the other without locking.
     */
    public volatile long offsetUs;
}
