/*
 * Switches touch handling between two paths with one flag. While doubleTapEnabled is set, every
 * event goes to a GestureDetector that drives the shared DoubleTapGestureListener, and the event
 * is reported as consumed; otherwise the parent view handles it.
 */
package com.valvanor.player.PlayerVlcSky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import unnamed.DoubleTapGestureListener;

/**
 * Live player view with double-tap handling: while enabled (local files only), touches go to
 * DoubleTapGestureListener (mode 1), which toggles the controls on single taps; otherwise the
 * player view's own touch handling runs.
 */
public class DoubleTapPlayerViewSky extends CustomStyledPlayerViewSky {
    public final DoubleTapGestureListener gestureListener;
    final GestureDetector gestureDetector;
    public boolean doubleTapEnabled;

    public DoubleTapPlayerViewSky(Context context) {
        this(context, null);
    }

    public DoubleTapPlayerViewSky(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is built before the detector that wraps it, so both exist by the time the
        // constructor returns and touches can arrive.
        gestureListener = new DoubleTapGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doubleTapEnabled) {
            gestureDetector.onTouchEvent(event);
            // Returning true whatever the detector did keeps the rest of the gesture coming to
            // this view, which a double tap needs in order to see its second touch.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
