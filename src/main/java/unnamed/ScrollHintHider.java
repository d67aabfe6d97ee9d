/*
 * Hides a scroll hint once the ScrollView is scrolled to within 50 pixels of the bottom of its
 * first child.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;


public final class ScrollHintHider implements ViewTreeObserver.OnScrollChangedListener {

    public final ScrollView scrollView;
    public final View scrollHint;

    public ScrollHintHider(ScrollView scrollView, View scrollHint) {
        this.scrollView = scrollView;
        this.scrollHint = scrollHint;
    }


    @Override
    public void onScrollChanged() {
        ScrollView scroll = scrollView;
        View child = scroll.getChildAt(0);
        if (child != null) {
            int scrolled = scroll.getScrollY();
            int visibleHeight = scroll.getHeight();
            int totalHeight = child.getHeight();
            // With a 1000-pixel child in a 600-pixel view, the hint goes away at scrollY 350;
            // nothing here shows it again.
            if (scrolled >= totalHeight - visibleHeight - 50) {
                scrollHint.setVisibility(View.GONE);
            }
        }
    }
}
