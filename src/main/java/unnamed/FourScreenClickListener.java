/*
 * Turns the index fixed at construction into one action on the four-screen activity: opening a
 * layout through screenDialog, closing it, or selecting one of two panes. Each clickable view gets
 * its own listener instance.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valvanor.player.Activities.MultiScreenFourActivity;

/**
 * Clicks of MultiScreenFourActivity: 7 and 8 open the first two layouts of the chooser, 0-3 the
 * other four, 4 closes the chooser, 5 and 6 pick pane one (box 1, player1) and two (box 3, player3).
 */
public final class FourScreenClickListener implements View.OnClickListener {
    public final MultiScreenFourActivity activity;
    public final int index;

    public FourScreenClickListener(MultiScreenFourActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Example: 7 opens layout 0, 8 opens layout 1, and 0 to 3 open layouts 2 to 5 (index 3
        // gives 5).
        if (index == 7 || index == 8) {
            MultiScreenHelper.openLayout(activity, index - 7, activity.screenDialog);
        } else if (index <= 3) {
            MultiScreenHelper.openLayout(activity, index + 2, activity.screenDialog);
        } else if (index == 4) {
            activity.screenDialog.dismiss();
        } else {
            int pane = index - 5;
            SimpleExoPlayer[] players = {activity.player1, activity.player3};
            // The second pane pairs player3 with videoBox3Layout. An empty pane first has its
            // screen opened under "one" or "two", and is then selected, with players and boxes in
            // matching order.
            if (players[pane] == null) MultiScreenFourActivity.openScreen(activity, pane == 0 ? "one" : "two");
            MultiScreenHelper.selectPane(activity, players, new View[]{activity.videoBox1Layout, activity.videoBox3Layout}, pane);
        }
    }
}
