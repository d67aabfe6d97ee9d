/*
 * Index 0, 1 or 2 picks the slot name passed to showScreenMenu along with the pressed view.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.MultiScreenTwoActivity;

/** Long press on pane 0-2 of MultiScreenTwo/ThreeActivity opens its menu for slot "one".."three". */
public final class ThreeScreenLongClickListener implements View.OnLongClickListener {
    public final MultiScreenTwoActivity activity;
    public final int index;

    public ThreeScreenLongClickListener(MultiScreenTwoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    @Override
    public boolean onLongClick(View v) {
        activity.showScreenMenu(v, new String[]{"one", "two", "three"}[index]);
        return true;
    }
}
