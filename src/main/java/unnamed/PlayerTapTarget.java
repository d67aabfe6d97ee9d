package unnamed;

/** What a DoubleTapPlayerView hands its double taps to (DoubleTapGestureListener mode 0). */
public interface PlayerTapTarget {
}
