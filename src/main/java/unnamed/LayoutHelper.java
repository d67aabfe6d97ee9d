package unnamed;

import android.view.View;

/**
 * Safe-area padding of a screen's root layout: on a TV the overscan margins (48 dp at the sides,
 * 27 dp at top and bottom); elsewhere the layout keeps its own padding.
 */
public final class LayoutHelper {
    public static void apply(View view) {
        if (!AppState.isTv) return;
        float density = view.getResources().getDisplayMetrics().density;
        int horizontal = Math.round(48 * density);
        int vertical = Math.round(27 * density);
        view.setPadding(horizontal, vertical, horizontal, vertical);
    }
}
