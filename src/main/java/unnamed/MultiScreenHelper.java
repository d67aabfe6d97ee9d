/*
 * The activity classes in LAYOUTS are reached by index, and both entry paths depend on that order.
 * openLayout takes the chooser's card index directly, while homeIntent derives the index from a
 * stored preference string. The "key" extra tells the opened activity whether it came from the
 * chooser or the dashboard. selectPane works on parallel arrays of players and boxes, both indexed
 * by pane.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenThreeActivity;
import com.valvanor.player.Activities.MultiScreenTwoActivity;

/**
 * What the multi-screen listeners share: the six layouts of the chooser (cards "deafult",
 * screen1..screen5, in that order) and moving the sound to one pane.
 */
public final class MultiScreenHelper {
    /**
     * Index 0 is the default grid; indexes 1-5 match the digit that follows "screen".
     */
    public static final Class<?>[] LAYOUTS = {MultiScreenActivity.class, MultiScreenOneActivity.class,
            MultiScreenTwoActivity.class, MultiScreenThreeActivity.class, MultiScreenFourActivity.class,
            MultiScreenFiveActivity.class};
    /** LPTV_PREF key of the layout chosen in the settings ("screen3".."screen5"; none = the 2x2 grid). */
    public static final String PREF_LAYOUT = "multiScreenLayout";

    /** Opens layout `card` (0-5) with key "Dialogue", finishes the current screen and closes the chooser. */
    public static void openLayout(Activity activity, int card, Dialog chooser) {
        // A card outside 0-5 throws ArrayIndexOutOfBoundsException before anything starts.
        Intent intent = new Intent(activity, LAYOUTS[card]);
        intent.putExtra("key", "Dialogue");
        activity.startActivity(intent);
        // The current screen finishes so the new layout replaces it, and the chooser is dismissed
        // afterwards.
        activity.finish();
        chooser.dismiss();
    }

    /** The dashboard's entry: the layout chosen in the settings, opened with the chooser on top. */
    public static Intent homeIntent(Context context) {
        String name = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString(PREF_LAYOUT, "");
        // Takes the text after "screen": "screen4" gives 4 and MultiScreenFourActivity, while an
        // empty or different value gives card 0. A non-numeric suffix makes parseInt throw
        // NumberFormatException.
        int card = name.startsWith("screen") ? Integer.parseInt(name.substring(6)) : 0;
        Intent intent = new Intent(context, LAYOUTS[card]);
        intent.putExtra("key", "Home");
        return intent;
    }

    /**
     * Gives the sound to pane `chosen`: volume 1 there, 0 on the others. On TV the pane's box takes
     * focus; on touch it gets the focused outline and the other boxes the plain one.
     */
    public static void selectPane(Activity activity, SimpleExoPlayer[] players, View[] boxes, int chosen) {
        // Null players are skipped, so a pane whose player does not exist yet is left alone.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) players[i].setVolume(i == chosen ? 1f : 0f);
        }
        if (AppState.isTv) {
            // On TV, focus alone marks the pane, so no background is changed.
            boxes[chosen].setFocusableInTouchMode(true);
            boxes[chosen].requestFocus();
        } else {
            // On touch, every box is restyled, so the previously chosen pane loses its outline in
            // the same pass.
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].setBackground(activity.getResources().getDrawable(
                        i == chosen ? R.drawable.shape_checkbox_focused : R.drawable.selector_checkbox));
            }
        }
    }
}
