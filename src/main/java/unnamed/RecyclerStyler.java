/*
 * Static helper that sets three view properties on the given list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Look of a side list: no change animations (rows rebind on every selection) and faded edges
 * while it scrolls.
 */
public final class RecyclerStyler {
    public static void apply(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
        recyclerView.setVerticalFadingEdgeEnabled(true);
        // The fade length is 24 dp converted to pixels. At density 2.0 that is 48 px, and at 1.5
        // it is 36 px, with any fraction dropped by the int cast.
        recyclerView.setFadingEdgeLength((int) (24 * recyclerView.getResources().getDisplayMetrics().density));
    }
}
