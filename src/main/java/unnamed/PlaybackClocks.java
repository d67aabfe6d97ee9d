/*
 * Static helper that reads a given PlaybackClock; the private constructor prevents instances.
 */
package unnamed;

public final class PlaybackClocks {
    private PlaybackClocks() {
    }

    /** The clock's current time. */
    public static long now(PlaybackClock clock) {
        return clock.elapsedRealtime();
    }
}
