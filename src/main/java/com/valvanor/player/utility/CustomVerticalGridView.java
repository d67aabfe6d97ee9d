/*
 * Intercepts the D-pad up press on the first row and passes it to an UpOnFirstItemListener, while
 * every other key goes to VerticalGridView unchanged.
 */
package com.valvanor.player.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

import unnamed.UpOnFirstItemListener;

/**
 * Leanback list for TV layouts. Up from its first row is handed to the callback (which moves focus
 * to the search or toolbar above) instead of being lost.
 */
public class CustomVerticalGridView extends VerticalGridView {
    public UpOnFirstItemListener upOnFirstItemListener;

    public CustomVerticalGridView(Context context) {
        super(context);
    }

    public CustomVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpOnFirstItemListener(UpOnFirstItemListener listener) {
        upOnFirstItemListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press (ACTION_DOWN) is taken, so the matching release still goes to super. With
        // no listener set, up on row 0 is handled by the grid as usual.
        if (upOnFirstItemListener != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getSelectedPosition() == 0) {
            upOnFirstItemListener.focusListView();
            // Returning true consumes the press, so the grid does not also act on it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
