/*
 * One listener object per button code serves both multi-screen activities. onClick branches on
 * index, and onKey serves the layout chooser dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valvanor.player.Activities.MultiScreenTwoActivity;

/**
 * Clicks of MultiScreenTwoActivity and MultiScreenThreeActivity, codes as in MultiScreenActivity:
 * 0-5 open a layout of the chooser, 7 closes the chooser, 6/8/9 pick panes 1-3. As the chooser's
 * key listener, Back closes the chooser and leaves the screen.
 */
public final class ThreeScreenClickListener implements View.OnClickListener, DialogInterface.OnKeyListener {
    public final MultiScreenTwoActivity activity;
    public final int index;

    public ThreeScreenClickListener(MultiScreenTwoActivity activity, int index) {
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
        // Code 6 maps to pane 0, 8 to pane 1 and 9 to pane 2, the index used in the player, slot
        // name and view arrays.
        int pane = index == 6 ? 0 : index - 7;
        SimpleExoPlayer[] players = {activity.player1, activity.player2, activity.player3};
        // A pane without a player is first opened under its slot name, then selected like any
        // other.
        if (players[pane] == null) MultiScreenTwoActivity.openScreen(activity, new String[]{"one", "two", "three"}[pane]);
        MultiScreenHelper.selectPane(activity, players, new View[]{activity.videoBox1, activity.videoBox2, activity.videoBox3}, pane);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of Back acts, so one press dismisses once. Other keys return false and
        // reach the dialog's own handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
