/*
 * Supplies item count, layout params, size cap, span count and view type.
 */
package unnamed;

import android.view.ViewGroup;

public interface RecyclerLayoutInfo {

    int getCount();

    ViewGroup.LayoutParams getLayoutParams();

    int getMaxSize();

    int getSpanCount();

    int getViewType();
}
