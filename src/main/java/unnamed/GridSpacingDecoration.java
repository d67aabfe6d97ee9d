/*
 * RecyclerView calls this for each child, and the child's margins are computed from its adapter
 * position alone.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps of `spacing` px around and between the cells of a grid with `spanCount` columns. */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // The left and right shares of neighbouring cells add up to spacing. With 3 columns and 30
        // px, the columns get left/right 30/10, 20/20 and 10/30, so each outer edge gets 30 and
        // each inner gap 10+20. Only the first row gets a top gap; every row gets a bottom gap.
        out.left = spacing - column * spacing / spanCount;
        out.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) out.top = spacing;
        out.bottom = spacing;
    }
}
