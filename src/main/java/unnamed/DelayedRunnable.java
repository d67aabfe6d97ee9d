/*
 * Runs one focus request after layout. Kind 18 always focuses the category row's item view. Any
 * other kind focuses the movie details play card, but only when AppState.isTv is set.
 */
package unnamed;

import com.valvanor.player.Activities.MovieDetailActivity;

/**
 * Focus moves posted after a layout pass: 18 the selected live category row (TV), 22 the play
 * button of the movie details (TV).
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 18 skips the TV check. The target cast must match the kind, or run throws a
        // ClassCastException.
        if (kind == 18) {
            ((ChannelCategoryViewHolder) target).itemView.requestFocus();
        } else if (AppState.isTv) {
            ((MovieDetailActivity) target).playCard.requestFocus();
        }
    }
}
