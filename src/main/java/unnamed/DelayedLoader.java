/*
 * A Runnable that retries loading one category when it is run later.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;

/**
 * Retries a category load while the content is still loading: kind 2 the live screen, kind 5 the
 * movie screen.
 */
public final class DelayedLoader implements Runnable {
    public final int categoryId;
    public final int kind;
    public final Object activity;

    public DelayedLoader(int categoryId, int kind, Object activity) {
        this.categoryId = categoryId;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Kind 2 casts to the live screen; every other kind is treated as the movie screen, so
        // kind and activity must match.
        if (kind == 2) {
            ((ChannelLiveActivity) activity).loadCategory(categoryId);
        } else {
            ((MovieStreamActivity) activity).loadMovies(categoryId);
        }
    }
}
