/*
 * A plain mutable record of one list's scrollbar geometry and visibility. Only setState does
 * anything beyond storing a value.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrollbar state of a RecyclerView: which bars show, the thumbs' offsets and sizes, and the
 * state (0 hidden, 1 visible). RecyclerScrollListener mode 4 updates it on every scroll.
 */
public final class ScrollbarHelper {
    public final RecyclerView recyclerView;
    public final int minSize;
    public int viewWidth;
    public int viewHeight;
    public boolean verticalVisible;
    public boolean horizontalVisible;
    public int thumbOffsetX;
    public int thumbOffsetY;
    public int thumbWidth;
    public int thumbHeight;
    public int state;

    public ScrollbarHelper(RecyclerView recyclerView, int minSize) {
        this.recyclerView = recyclerView;
        this.minSize = minSize;
    }

    /** Sets the state and redraws the list with it. */
    public void setState(int state) {
        this.state = state;
        // invalidate asks the RecyclerView to redraw, so whatever draws from these fields picks up
        // the new state.
        recyclerView.invalidate();
    }
}
