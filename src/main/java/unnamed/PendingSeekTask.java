/*
 * Runnable that, when a handler runs it, sets the live activity's isSeekPending flag to true; run
 * never reads kind, so every instance does the same thing.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;

/**
 * Kind 0: lets the next scrub move of the live player's time bar seek again. Posted while
 * scrubbing, so the player seeks a few times a second rather than on every move.
 */
public final class PendingSeekTask implements Runnable {
    public final ChannelLiveActivity activity;
    public final int kind;

    public PendingSeekTask(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.isSeekPending = true;
    }
}
