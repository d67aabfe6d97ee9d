/*
 * Drives the multi-screen activity from one listener class, each instance fixed to an index at
 * construction. Layout indexes start the matching activity with the key extra, finish the current
 * activity and dismiss screenDialog. Audio indexes unmute one player and mute the other three, or
 * open that tile's screen instead when its player is null. They then mark the chosen tile, by
 * focus on TV or by swapping backgrounds on touch devices.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenThreeActivity;
import com.valvanor.player.Activities.MultiScreenTwoActivity;
import com.jazzi.tv.R;

/**
 * One listener for all multi-screen controls. Index 0–5 switch the layout activity and 7 closes the
 * layout dialog. Index 6, 8, 9 and any other value select an audio tile.
 */
public final class MultiScreenClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick and never changes after construction.
     */
    public final int index;
    /**
     * Holds the players, video box layouts and screenDialog that the branches read.
     */
    public final MultiScreenOneActivity activity;

    public MultiScreenClickListener(MultiScreenOneActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                // a is declared in case 0 and only reassigned in later cases, because all cases of
                // a switch share one scope.
                MultiScreenOneActivity a = activity;
                Intent intent = new Intent(a, MultiScreenActivity.class);
                // Every layout switch passes the key extra with the value Dialogue to the new
                // activity.
                intent.putExtra("key", "Dialogue");
                a.startActivity(intent);
                // The current activity is finished before screenDialog is dismissed, and indexes 0
                // to 5 all use this order.
                a.finish();
                a.screenDialog.dismiss();
                break;
            case 1:
                a = activity;
                Intent one = new Intent(a, MultiScreenOneActivity.class);
                one.putExtra("key", "Dialogue");
                a.startActivity(one);
                a.finish();
                a.screenDialog.dismiss();
                break;
            case 2:
                a = activity;
                Intent two = new Intent(a, MultiScreenTwoActivity.class);
                two.putExtra("key", "Dialogue");
                a.startActivity(two);
                a.finish();
                a.screenDialog.dismiss();
                break;
            case 3:
                a = activity;
                Intent three = new Intent(a, MultiScreenThreeActivity.class);
                three.putExtra("key", "Dialogue");
                a.startActivity(three);
                a.finish();
                a.screenDialog.dismiss();
                break;
            case 4:
                a = activity;
                Intent four = new Intent(a, MultiScreenFourActivity.class);
                four.putExtra("key", "Dialogue");
                a.startActivity(four);
                a.finish();
                a.screenDialog.dismiss();
                break;
            case 5:
                a = activity;
                Intent five = new Intent(a, MultiScreenFiveActivity.class);
                five.putExtra("key", "Dialogue");
                a.startActivity(five);
                a.finish();
                a.screenDialog.dismiss();
                break;
            // Index 6 pairs player1 with videoBox1Layout and the screen named one.
            case 6:
                a = activity;
                // The chosen player is set to volume 1 and the others to 0, so at most one
                // existing player stays audible.
                if (a.player1 != null) {
                    a.player1.setVolume(1f);
                } else {
                    // A missing player is not unmuted; openScreen is asked to open the screen
                    // named one instead, while the other players are still muted.
                    MultiScreenOneActivity.openScreen(a, "one");
                }
                if (a.player4 != null) {
                    a.player4.setVolume(0f);
                }
                if (a.player2 != null) {
                    a.player2.setVolume(0f);
                }
                if (a.player3 != null) {
                    a.player3.setVolume(0f);
                }
                // On TV the chosen box takes focus so its focus state marks it. Elsewhere it gets
                // the focused checkbox shape, and the other three boxes are reset to the selector
                // so an earlier choice does not stay highlighted.
                if (AppState.isTv) {
                    a.videoBox1Layout.setFocusableInTouchMode(true);
                    a.videoBox1Layout.requestFocus();
                } else {
                    a.videoBox1Layout.setBackground(a.getResources().getDrawable(R.drawable.shape_checkbox_focused));
                    a.videoBox3Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox2Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox4Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                }
                break;
            case 7:
                // Index 7 (the X) closes the layout dialog.
                this.activity.screenDialog.dismiss();
                break;
            // Index 8 pairs player4 with videoBox3Layout and the screen named two, so player
            // numbers, box numbers and screen names do not line up. Changing one tile means
            // keeping its player, box and screen name together.
            case 8:
                a = activity;
                if (a.player1 != null) {
                    a.player1.setVolume(0f);
                }
                if (a.player4 != null) {
                    a.player4.setVolume(1f);
                } else {
                    MultiScreenOneActivity.openScreen(a, "two");
                }
                if (a.player2 != null) {
                    a.player2.setVolume(0f);
                }
                if (a.player3 != null) {
                    a.player3.setVolume(0f);
                }
                if (AppState.isTv) {
                    a.videoBox3Layout.setFocusableInTouchMode(true);
                    a.videoBox3Layout.requestFocus();
                } else {
                    a.videoBox1Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox3Layout.setBackground(a.getResources().getDrawable(R.drawable.shape_checkbox_focused));
                    a.videoBox2Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox4Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                }
                break;
            // Index 9 pairs player2 with videoBox2Layout and the screen named three.
            case 9:
                a = activity;
                if (a.player1 != null) {
                    a.player1.setVolume(0f);
                }
                if (a.player4 != null) {
                    a.player4.setVolume(0f);
                }
                if (a.player2 != null) {
                    a.player2.setVolume(1f);
                } else {
                    MultiScreenOneActivity.openScreen(a, "three");
                }
                if (a.player3 != null) {
                    a.player3.setVolume(0f);
                }
                if (AppState.isTv) {
                    a.videoBox2Layout.setFocusableInTouchMode(true);
                    a.videoBox2Layout.requestFocus();
                } else {
                    a.videoBox1Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox3Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox2Layout.setBackground(a.getResources().getDrawable(R.drawable.shape_checkbox_focused));
                    a.videoBox4Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                }
                break;
            // Any index not matched above, including values past 9, pairs player3 with
            // videoBox4Layout and the screen named four.
            default:
                a = activity;
                if (a.player1 != null) {
                    a.player1.setVolume(0f);
                }
                if (a.player4 != null) {
                    a.player4.setVolume(0f);
                }
                if (a.player2 != null) {
                    a.player2.setVolume(0f);
                }
                if (a.player3 != null) {
                    a.player3.setVolume(1f);
                } else {
                    MultiScreenOneActivity.openScreen(a, "four");
                }
                if (AppState.isTv) {
                    a.videoBox4Layout.setFocusableInTouchMode(true);
                    a.videoBox4Layout.requestFocus();
                } else {
                    a.videoBox1Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox3Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox2Layout.setBackground(a.getResources().getDrawable(R.drawable.selector_checkbox));
                    a.videoBox4Layout.setBackground(a.getResources().getDrawable(R.drawable.shape_checkbox_focused));
                }
                break;
        }
    }
}
