/*
 * Posted task with two jobs: kind 23 rebuilds the TV guide lists, and every other kind clears the
 * tap flag of a DoubleTapGestureListener.
 */
package unnamed;

import com.valvanor.player.Activities.EpgCategoryActivity;

/**
 * 18/19: ends a double-tap sequence of a player view (DoubleTapGestureListener), so the next tap
 * is a single tap again. 23: the TV guide retries building its lists.
 */
public final class DelayedTapRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTapRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Every kind except 23 takes the gesture branch, so for those kinds the target must be a
        // DoubleTapGestureListener.
        if (kind == 23) {
            ((EpgCategoryActivity) target).setupLists();
        } else {
            ((DoubleTapGestureListener) target).tapHandled = false;
        }
    }
}
