/*
 * Lays out a horizontal, non-reversed list and narrows every item's layout params to 70 percent of
 * the list's width.
 */
package com.valvanor.player.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose items take 70% of its width, so that the neighbours of the centred item
 * peek in at both sides.
 */
public class PeekingLinearLayoutManager extends LinearLayoutManager {
    public PeekingLinearLayoutManager(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // All three ways of making params pass through peek, so every item gets the narrowed width
        // whichever path RecyclerView uses.
        return peek(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return peek(super.generateLayoutParams(params));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return peek(super.generateLayoutParams(context, attrs));
    }

    private RecyclerView.LayoutParams peek(RecyclerView.LayoutParams params) {
        // The width is read from the list's current width at the moment the params are made, so a
        // 1000 px wide list gives 700 px items, and the height is left as set.
        params.width = (int) (getWidth() * 0.7f);
        return params;
    }
}
