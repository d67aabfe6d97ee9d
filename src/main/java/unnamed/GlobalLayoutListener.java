/*
 * Runs on every global layout. It collects the row's buttons into a fresh list, finds the widest
 * one, and passes that width to MovieDetailActivity.applyWidth for each button. lastWidth is a
 * one-element array, so its value survives between callbacks and is shared with whoever created
 * the listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.valvanor.player.Activities.MovieDetailActivity;

import java.util.ArrayList;

/**
 * Kind 0: after each layout, gives the visible focusable buttons of the movie detail action row
 * (collected by the ProviderDelegate) the width of the widest one. lastWidth[0] keeps the width
 * last applied, so the layout this triggers does not apply it again.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final ProviderDelegate views;
    public final int[] lastWidth;

    public GlobalLayoutListener(int kind, ProviderDelegate views, int[] lastWidth) {
        this.kind = kind;
        this.views = views;
        this.lastWidth = lastWidth;
    }

    @Override
    public void onGlobalLayout() {
        ArrayList<View> row = new ArrayList<>();
        views.collectFocusableViews(row);
        int width = 0;
        for (View v : row) width = Math.max(width, v.getWidth());
        // Example: widths 120, 180 and 150 apply 180 once; the next layout measures 180 again,
        // matches lastWidth and returns. A width of 0 means nothing has been measured yet, so
        // nothing is applied.
        if (width == 0 || width == lastWidth[0]) return;
        lastWidth[0] = width;
        for (View v : row) MovieDetailActivity.applyWidth(width, v);
    }
}
