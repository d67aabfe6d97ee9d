/*
 * Interface that hands out a millisecond time value, so code can read time through any
 * implementation it is given.
 */
package unnamed;

/**
 * A clock in milliseconds.
 */
public interface PlaybackClock {
    long elapsedRealtime();
}
