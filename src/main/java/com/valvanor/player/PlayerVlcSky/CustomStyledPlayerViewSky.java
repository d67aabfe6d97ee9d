/*
 * Reuses the player view's error-message TextView as a general overlay: showMessage and
 * setIconLock write into it, and hideOverlayRunnable, posted on this view, clears text, icon and
 * background together. showMessage cancels any pending hide before scheduling its own, so each
 * message gets its full timeout. The constructor looks the TextView up once and sends its clicks
 * through ClickRouter.
 */
package com.valvanor.player.PlayerVlcSky;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.jazzi.tv.R;

import unnamed.ClickRouter;

/**
 * The live screen's player view. Short overlay texts (volume, seek offset, the lock icon) use the
 * view's own error-message text (messageText) through setCustomErrorMessage; hideOverlayRunnable
 * clears them. Tapping the lock icon unlocks the controls (ClickRouter 5).
 */
public class CustomStyledPlayerViewSky extends StyledPlayerView {
    public final TextView messageText;
    /**
     * Clearing all three overlay parts in one place means a timeout after setIconLock or after a
     * highlighted message leaves nothing behind.
     */
    public final Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            setCustomErrorMessage(null);
            messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setHighlight(false);
        }
    };

    public CustomStyledPlayerViewSky(Context context) {
        this(context, null);
    }

    public CustomStyledPlayerViewSky(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lookup runs after super has inflated the layout, and the result is used without a
        // null check here and in every method, so exo_error_message must exist in that layout.
        messageText = findViewById(R.id.exo_error_message);
        messageText.setOnClickListener(new ClickRouter(5, this));
    }

    /** A dark box behind the overlay text, or none. */
    public void setHighlight(boolean highlight) {
        messageText.setBackgroundColor(highlight ? 0x99000000 : Color.TRANSPARENT);
    }

    /** Zooms the picture (the aspect-ratio button's fill mode keeps a saved zoom). */
    public void setScale(float scale) {
        // getVideoSurfaceView can return null when the view has no surface, and the zoom is
        // skipped then.
        View surface = getVideoSurfaceView();
        if (surface != null) {
            surface.setScaleX(scale);
            surface.setScaleY(scale);
        }
    }

    /** Shows the closed (true) or open lock icon as the overlay text. */
    public void setIconLock(boolean locked) {
        messageText.setCompoundDrawablesWithIntrinsicBounds(0, locked ? R.drawable.ic_player_locked : R.drawable.ic_player_unlocked, 0, 0);
        // A single space, not null, is needed to show the message view with the icon and no text,
        // since null is the value hideOverlayRunnable uses to clear it.
        setCustomErrorMessage(" ");
    }

    /** Shows text over the picture for timeoutMs. */
    public void showMessage(String text, long timeoutMs) {
        // Removing the pending hide first stops an earlier timer from cutting this message short:
        // a 1000 ms message shown 800 ms after another would otherwise vanish after 200 ms.
        removeCallbacks(hideOverlayRunnable);
        // Empty text becomes a space, as in setIconLock, so the view still shows for the timeout.
        setCustomErrorMessage(text.isEmpty() ? " " : text);
        postDelayed(hideOverlayRunnable, timeoutMs);
    }
}
