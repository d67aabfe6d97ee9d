/*
 * Fixes the third constructor argument of CircleClipTapView to 1, so a layout can inflate this
 * view with just a context and attributes.
 */
package com.valvanor.player.PlayerVlcSky.youtube.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valvanor.player.CustomPlayerUI.dtpv.youtube.views.CircleClipTapView;

/** The double-tap ripple of the live screen's player view (ViewAnimatorListener mode 1). */
public class CircleClipTapViewSky extends CircleClipTapView {
    public CircleClipTapViewSky(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
    }
}
