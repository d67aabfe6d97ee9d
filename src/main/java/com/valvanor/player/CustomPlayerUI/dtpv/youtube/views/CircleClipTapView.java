/*
 * Draws a tap ripple on one side of the view: a translucent background shape bounded by a
 * quadratic bulge, and a translucent circle whose radius grows over 650 ms, both clipped to that
 * shape. updatePosition sets the centre and side, resetAnimation restarts the growth, and
 * endAnimation stops it and hides the view. The dismissed flag is true only while animator.end()
 * runs inside those two methods, so the attached ViewAnimatorListener can tell a forced end from a
 * natural one.
 */
package com.valvanor.player.CustomPlayerUI.dtpv.youtube.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewAnimatorListener;

/**
 * The ripple of a double-tap seek: a circle growing from the tap point, clipped to an arc-shaped
 * half of the screen (left half for rewind, right half for forward). onEnd runs when the ripple
 * finishes, unless it was restarted meanwhile (dismissed).
 */
public class CircleClipTapView extends View {
    public boolean dismissed;
    /**
     * The default does nothing, so callers replace it to react to the end.
     */
    public Runnable onEnd = new Runnable() {
        @Override
        public void run() {
        }
    };

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path shape = new Path();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public boolean isLeft = true;
    public float cx;
    public float cy;
    public float radius;
    /** Width of the arc's bulge, in px. */
    public float arcSize = 80f * getResources().getDisplayMetrics().density;

    public CircleClipTapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** kind: the ViewAnimatorListener mode of this view class. */
    protected CircleClipTapView(Context context, AttributeSet attrs, int kind) {
        super(context, attrs);
        backgroundPaint.setColor(0x30FFFFFF);
        circlePaint.setColor(0x40FFFFFF);
        setVisibility(View.INVISIBLE);
        animator.setDuration(650L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float max = Math.max(getWidth(), getHeight()) * 0.5f;
                // The radius grows from 30 px to half the larger side, e.g. in a 1080x1920 view
                // max is 960, and at an animated value of 0.5 the radius is 30 + 930 * 0.5 = 495.
                radius = 30f + (max - 30f) * (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new ViewAnimatorListener(kind, this));
    }

    /** Moves the ripple centre; the side follows from x. */
    public void updatePosition(float x, float y) {
        cx = x;
        cy = y;
        // A tap exactly on the middle counts as left; the path is rebuilt only when the side
        // flips.
        boolean left = x <= getWidth() / 2f;
        if (left != isLeft) {
            isLeft = left;
            updateShape();
        }
    }

    /** Restarts the ripple; body runs in between (e.g. to move it). */
    public void resetAnimation(Runnable body) {
        // Set before end() so any end callback fired during end() sees the restart as a dismissal;
        // it is cleared before start() so the new run can end normally.
        dismissed = true;
        animator.end();
        body.run();
        dismissed = false;
        animator.start();
    }

    /** Ends the ripple at once without running onEnd. */
    public void endAnimation() {
        dismissed = true;
        animator.end();
        dismissed = false;
        setVisibility(View.INVISIBLE);
    }

    private void updateShape() {
        float w = getWidth();
        float h = getHeight();
        // Example for the left side with w = 1080 and arcSize = 160: the top edge runs to x = 380,
        // the control point sits at (700, h/2), and the curve's midpoint reaches 0.25*380 +
        // 0.5*700 + 0.25*380 = 540, exactly the centre line.
        float half = w * 0.5f;
        shape.reset();
        if (isLeft) {
            shape.moveTo(0f, 0f);
            shape.lineTo(half - arcSize, 0f);
            shape.quadTo(half + arcSize, h / 2f, half - arcSize, h);
            shape.lineTo(0f, h);
        } else {
            shape.moveTo(w, 0f);
            shape.lineTo(half + arcSize, 0f);
            shape.quadTo(half - arcSize, h / 2f, half + arcSize, h);
            shape.lineTo(w, h);
        }
        shape.close();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first real shape is built here, because the width is still 0 when the view is
        // constructed.
        updateShape();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clipping comes first so the circle is cut off at the arc edge as it grows.
        canvas.clipPath(shape);
        canvas.drawPath(shape, backgroundPaint);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.restore();
    }
}
