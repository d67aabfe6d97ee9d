/*
 * A Runnable that writes its stored text into the live player's debug overlay when run.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;

/** Kind 0: puts the debug text on the live player's debug overlay (posted to its view). */
public final class DebugInfoUpdater implements Runnable {
    public final ChannelLiveActivity activity;
    public final String text;
    public final int kind;

    public DebugInfoUpdater(ChannelLiveActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A screen without the overlay view is skipped rather than failing.
        if (activity.debugInfoText != null) {
            activity.debugInfoText.setText(text);
        }
    }
}
