/*
 * Pairs a player state with a clock: getSource returns the fixed state, and each getTimestamp call
 * reads the clock again through PlaybackClocks.now.
 */
package unnamed;

public final class TimedSource extends OutputStreamBase {
    public final PlaybackClock clock;
    public final PlayerState source;
    public TimedSource(PlaybackClock clock, PlayerState source) {

        this.clock = clock;
        this.source = source;
    }

    @Override
    public final State getSource() {
        return this.source;
    }

    @Override
    public final long getTimestamp() {
        return PlaybackClocks.now(this.clock);
    }



}
