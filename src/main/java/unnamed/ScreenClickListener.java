/*
 * Holds only the activity and its click code. Every branch works on the activity's shared players,
 * video boxes and options dialog, and pane choices go through MultiScreenHelper.selectPane.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valvanor.player.Activities.MultiScreenActivity;

/**
 * Clicks of MultiScreenActivity, same codes as MultiScreenClickListener: 0-5 open a layout of the
 * chooser, 7 closes the chooser, 6/8/9/10 pick panes 1-4 (box N plays playerN, slot "one".."four").
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final MultiScreenActivity activity;
    public final int index;

    public ScreenClickListener(MultiScreenActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index <= 5) {
            MultiScreenHelper.openLayout(activity, index, activity.optionsDialog);
            return;
        }
        if (index == 7) {
            activity.optionsDialog.dismiss();
            return;
        }
        // Any code above 5 other than 6, 7, 8 or 9 lands on pane 3; for example, 9 gives pane 2,
        // the third player.
        int pane = index == 6 ? 0 : index == 8 ? 1 : index == 9 ? 2 : 3;
        SimpleExoPlayer[] players = {activity.player1, activity.player2, activity.player3, activity.player4};
        // An empty pane opens the channel picker for its slot.
        if (players[pane] == null) MultiScreenActivity.openScreen(activity, new String[]{"one", "two", "three", "four"}[pane]);
        // The pane is selected even when it was empty and the picker was just opened.
        MultiScreenHelper.selectPane(activity, players, new View[]{activity.videoBox1, activity.videoBox2, activity.videoBox3, activity.videoBox4}, pane);
    }
}
