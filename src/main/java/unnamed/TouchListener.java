/*
 * Returning true for every event, the down event included, makes the bar own each gesture that
 * starts on it, so nothing passes to the views beneath.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 0, the player's bottom bar: touches between its buttons are taken here, so they do not
 * reach the player view below and hide the controls.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
