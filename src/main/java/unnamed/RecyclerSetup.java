/*
 * Static helper that applies three list settings in one call. setHasFixedSize tells RecyclerView
 * that item changes never change the list's own size.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Common set-up of a picker list: rows keep D-pad focus inside the list and are not animated. */
public final class RecyclerSetup {
    public static void apply(RecyclerView list) {
        list.setItemAnimator(null);
        list.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
        list.setHasFixedSize(true);
    }
}
