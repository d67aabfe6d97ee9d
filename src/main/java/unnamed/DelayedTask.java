/*
 * Posted task that makes the live screen's category adapter rebind every row. Run does the same
 * thing for every kind.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;

/** Kind 15: redraws the live screen's category list, so its count badges are read again. */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final ChannelLiveActivity activity;

    public DelayedTask(int kind, ChannelLiveActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The adapter may not exist yet when the task runs, so a null adapter makes run do
        // nothing.
        if (activity.categoryAdapter != null) {
            activity.categoryAdapter.notifyDataSetChanged();
        }
    }
}
