/*
 * Routes every touch on the player view either to a GestureDetector driven by a
 * DoubleTapGestureListener built for this view, or to the inherited touch handling, depending on a
 * flag that can be flipped at any time.
 */
package com.valvanor.player.CustomPlayerUI.dtpv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valvanor.player.CustomPlayerUI.CustomStyledPlayerView;

import unnamed.DoubleTapGestureListener;

/**
 * The movie/series player view with double-tap handling: while enabled, touches go to
 * DoubleTapGestureListener (mode 0); otherwise the player view's own touch handling runs.
 */
public class DoubleTapPlayerView extends CustomStyledPlayerView {
    public final DoubleTapGestureListener gestureListener;
    final GestureDetector gestureDetector;
    public boolean doubleTapEnabled = true;

    public DoubleTapPlayerView(Context context) {
        this(context, null);
    }

    public DoubleTapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener has to exist before the detector because the GestureDetector constructor
        // takes it.
        gestureListener = new DoubleTapGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doubleTapEnabled) {
            // While enabled, the full down/move/up stream goes to the detector, which needs every
            // event to recognise taps.
            gestureDetector.onTouchEvent(event);
            // The event is reported as consumed whether or not a gesture was recognised, so the
            // inherited handling never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
