/*
 * A Runnable carrying a list and a row index; whoever posts it decides when the scroll happens.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0: scrolls a list to a position (posted, so it runs after layout).
 */
public final class ScrollToPositionTask implements Runnable {
    public final RecyclerView recyclerView;
    public final int position;
    public final int kind;

    public ScrollToPositionTask(RecyclerView recyclerView, int position, int kind) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Scrolls just far enough to make the row visible, not to the top.
        recyclerView.scrollToPosition(position);
    }
}
