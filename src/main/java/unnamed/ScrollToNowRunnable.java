/*
 * A deferred scroll of the EPG guide list that carries the target row and a mode; any mode other
 * than 1 does nothing.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valvanor.player.Activities.EpgCategoryActivity;

/** Posted after a day is shown: mode 1 brings the guide row at position (the programme on now) to the top. */
public final class ScrollToNowRunnable implements Runnable {
    public final int position;
    public final int mode;
    public final EpgCategoryActivity activity;

    public ScrollToNowRunnable(int position, int mode, EpgCategoryActivity activity) {
        this.position = position;
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // scrollToPositionWithOffset with 0 pins the row to the top edge, where plain
        // scrollToPosition would only bring it into view; other layout managers are left alone.
        if (mode == 1 && activity.epgRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) activity.epgRecycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}
