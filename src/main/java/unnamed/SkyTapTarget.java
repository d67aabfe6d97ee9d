package unnamed;

/** What a DoubleTapPlayerViewSky hands its double taps to (DoubleTapGestureListener mode 1). */
public interface SkyTapTarget {
}
