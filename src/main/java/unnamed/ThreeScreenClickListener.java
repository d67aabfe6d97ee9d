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
        MultiScreenTwoActivity a = activity;
        if (index <= 5) {
            MultiScreenHelper.openLayout(a, index, a.optionsDialog);
            return;
        }
        if (index == 7) {
            a.optionsDialog.dismiss();
            return;
        }
        int pane = index == 6 ? 0 : index - 7;
        SimpleExoPlayer[] players = {a.player1, a.player2, a.player3};
        if (players[pane] == null) MultiScreenTwoActivity.openScreen(a, new String[]{"one", "two", "three"}[pane]);
        MultiScreenHelper.selectPane(a, players, new View[]{a.videoBox1, a.videoBox2, a.videoBox3}, pane);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        dialog.dismiss();
        activity.finish();
        return true;
    }
}
