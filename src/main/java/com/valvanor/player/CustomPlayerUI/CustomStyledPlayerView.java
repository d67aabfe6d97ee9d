/*
 * Adds a centred white TextView with a shadow to the player's overlay frame and uses it for both
 * short timed texts and the lock icon. showMessage and setIconLock share the view, and a single
 * clearMessage runnable empties and hides it. Because there is only one pending clear, each new
 * message replaces the timeout of the message before it.
 */
package com.valvanor.player.CustomPlayerUI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.jazzi.tv.R;

import unnamed.ClickRouter;

/**
 * StyledPlayerView with a message in its middle: short texts (TimeFormatUtils) and the screen-lock
 * icon. Tapping the lock icon unlocks the player (ClickRouter 4).
 */
public class CustomStyledPlayerView extends StyledPlayerView {
    public final TextView messageView;
    /**
     * Clears both the text and the icon, so that a lock icon set after a timed message disappears
     * together with it.
     */
    public final Runnable clearMessage = new Runnable() {
        @Override
        public void run() {
            messageView.setText("");
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            messageView.setVisibility(View.GONE);
        }
    };

    public CustomStyledPlayerView(Context context) {
        this(context, null);
    }

    public CustomStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        messageView.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(new ClickRouter(4, this));
        // When the player layout has no overlay frame this is null, and the message view is never
        // attached.
        FrameLayout overlay = getOverlayFrameLayout();
        if (overlay != null) {
            overlay.addView(messageView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void showMessage(String text, long timeoutMs) {
        // Cancels the timeout of an earlier message so it can't cut this one short. For example, a
        // 3 s message followed 1 s later by a 1.2 s message hides 1.2 s after the second.
        removeCallbacks(clearMessage);
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        postDelayed(clearMessage, timeoutMs);
    }

    /** Shows the closed (true) or open lock icon in the message area. */
    public void setIconLock(boolean locked) {
        // Posts no timeout of its own; the icon goes away only when a clearMessage still pending
        // from showMessage runs.
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, locked ? R.drawable.ic_player_locked : R.drawable.ic_player_unlocked, 0, 0);
        messageView.setVisibility(View.VISIBLE);
    }
}
