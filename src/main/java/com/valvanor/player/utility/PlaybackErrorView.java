/*
 * Builds an overlay panel in code: a centred white message with retry and close buttons below it,
 * hidden until show is called. show stores the retry action and brings the panel above its
 * siblings. Either button hides the panel again, and retry then runs the stored action.
 */
package com.valvanor.player.utility;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jazzi.tv.R;

/**
 * Error panel over the player: the message, a retry button (when a retry is given) and a close
 * button that hides the panel.
 */
public class PlaybackErrorView extends LinearLayout {
    public final TextView messageView;
    public final Button retryButton;
    public final Button closeButton;
    public Boolean showRetryButton = Boolean.FALSE;
    Runnable retry;

    public PlaybackErrorView(Context context) {
        this(context, null);
    }

    public PlaybackErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Translucent black background, and because the panel is clickable it takes touches itself
        // instead of passing them to the views below.
        setBackgroundColor(0xCC000000);
        setClickable(true);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(24, 24, 24, 24);
        addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText(R.string.player_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before the retry runs, so a retry that fails at once and
                // calls show again leaves the panel visible.
                setVisibility(GONE);
                if (retry != null) {
                    retry.run();
                }
            }
        });
        closeButton = new Button(context);
        closeButton.setText(R.string.player_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
        buttons.addView(retryButton);
        buttons.addView(closeButton);
        addView(buttons);
        setVisibility(GONE);
    }

    public void show(String message, Runnable retry) {
        this.retry = retry;
        // Keeps showRetryButton in step with the retry button's visibility, and a null retry hides
        // the button.
        showRetryButton = retry != null;
        messageView.setText(message);
        retryButton.setVisibility(retry != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Raised above its siblings so the panel is drawn over views added to the parent after it.
        bringToFront();
    }
}
