/*
 * Separates RecyclerView rows by reserving, then painting, a line with a shadow strip beneath
 * every item except the last. Colours and pixel sizes are read once from resources in the
 * constructor. getItemOffsets makes room for lineHeight plus shadowHeight and onDraw paints into
 * that gap, so both must use the same heights and the same last-item rule. install replaces any
 * earlier instance, so a list never draws doubled dividers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/**
 * Draws a horizontal line + shadow below every item except the last one.
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint linePaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final int lineHeight;
    public final int shadowHeight;
    public final int insetStart;
    public final int insetEnd;

    public DividerItemDecoration(Context context) {
        linePaint.setColor(ColorUtils.getColor(context, R.color.row_divider_line));
        shadowPaint.setColor(ColorUtils.getColor(context, R.color.row_divider_shadow));
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.row_divider_line_height);
        shadowHeight = context.getResources().getDimensionPixelSize(R.dimen.row_divider_shadow_height);
        insetStart = context.getResources().getDimensionPixelSize(R.dimen.row_divider_inset_start);
        insetEnd   = context.getResources().getDimensionPixelSize(R.dimen.row_divider_inset_end);
    }

    public static void install(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        // Walking backwards means removing an entry does not shift the indices still to be
        // visited.
        for (int i = rv.getItemDecorationCount() - 1; i >= 0; i--) {
            if (rv.getItemDecorationAt(i) instanceof DividerItemDecoration) {
                int itemDecorationCount = rv.getItemDecorationCount();
                if (i < 0 || i >= itemDecorationCount) {
                    throw new IndexOutOfBoundsException(i + " is an invalid index for size " + itemDecorationCount);
                }
                rv.removeItemDecoration(rv.getItemDecorationAt(i));
            }
        }
        // After the loop exactly one decoration of this class remains attached, built from the
        // RecyclerView's own context.
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView host, RecyclerView.State state) {

        int pos = host.getChildAdapterPosition(view);
        // Only items before the last get space: with 5 items, positions 0 to 3 get a bottom offset
        // and position 4 none. Children at NO_POSITION, such as ones being removed, get none.
        if (pos != RecyclerView.NO_POSITION && pos < state.getItemCount() - 1) {
            outRect.bottom = lineHeight + shadowHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView host, RecyclerView.State state) {
        final int left  = host.getPaddingLeft()  + insetStart;
        final int right = host.getWidth() - host.getPaddingRight() - insetEnd;
        // When padding and insets leave no width, nothing is drawn for any child.
        if (right <= left) {
            return;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            final View child = host.getChildAt(i);
            final int pos = host.getChildAdapterPosition(child);
            // Mirrors the rule in getItemOffsets, so lines are drawn only where space was
            // reserved.
            if (pos == RecyclerView.NO_POSITION || pos >= state.getItemCount() - 1) {
                continue;
            }

            // Adding the rounded translation keeps the divider attached to a row while it
            // animates.
            int lineTop    = child.getBottom() + Math.round(child.getTranslationY());
            int lineBottom = lineTop + lineHeight;
            canvas.drawRect((float) left, (float) lineTop, (float) right, (float) lineBottom, linePaint);
            // The shadow starts where the line ends: with a child bottom of 100, line height 1 and
            // shadow height 2, the line covers 100 to 101 and the shadow 101 to 103.
            canvas.drawRect((float) left, (float) lineBottom, (float) right, (float) (lineBottom + shadowHeight), shadowPaint);
        }
    }
}
