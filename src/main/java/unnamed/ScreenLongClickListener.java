/*
 * Maps a long-press code on a multi-screen pane to that pane's slot name and opens the pane menu
 * for that slot.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.MultiScreenActivity;

/**
 * Long press on a pane of MultiScreenActivity opens its menu. The codes follow the grid in reading
 * order (box 1, 3, 2, 4), so each maps to the slot of its own box.
 */
public final class ScreenLongClickListener implements View.OnLongClickListener {
    public final MultiScreenActivity activity;
    public final int index;

    public ScreenLongClickListener(MultiScreenActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press, so no click follows; a code outside 0-3 throws
        // ArrayIndexOutOfBoundsException.
        activity.showScreenMenu(v, new String[]{"one", "three", "two", "four"}[index]);
        return true;
    }
}
