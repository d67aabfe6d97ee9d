/*
 * Opens the per-pane menu on a long press and returns true, which consumes the press so no click
 * follows it.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.MultiScreenFourActivity;

/** Long press on a pane of MultiScreenFourActivity opens its menu: 0 slot "one", 1 slot "two". */
public final class FourScreenLongClickListener implements View.OnLongClickListener {
    public final MultiScreenFourActivity activity;
    public final int index;

    public FourScreenLongClickListener(MultiScreenFourActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // Any index other than 0, not only 1, opens slot "two".
        activity.showMenu(v, index == 0 ? "one" : "two");
        return true;
    }
}
