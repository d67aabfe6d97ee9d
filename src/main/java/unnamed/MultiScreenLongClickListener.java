/*
 * A long press on a multi-screen tile opens that tile's menu. Index 0 to 2 map to screens one, two
 * and three, and any other index maps to four.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.MultiScreenOneActivity;

public final class MultiScreenLongClickListener implements View.OnLongClickListener {

    public final int index;
    public final MultiScreenOneActivity activity;

    public MultiScreenLongClickListener(MultiScreenOneActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (index) {
            case 0:
                activity.showMenu(v, "one");
                // Returning true consumes the long press, so the view's click listener does not
                // also fire.
                return true;
            case 1:
                activity.showMenu(v, "two");
                return true;
            case 2:
                activity.showMenu(v, "three");
                return true;
            default:
                activity.showMenu(v, "four");
                return true;
        }
    }

}
