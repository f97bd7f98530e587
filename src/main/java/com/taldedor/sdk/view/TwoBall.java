/*
 * A loading indicator that draws two balls sliding past each other, animated only while the view
 * is attached to a window.
 */
package com.taldedor.sdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中：两个小球左右交替
 */
public class TwoBall extends View {
    public Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float offset;
    public ValueAnimator animator;

    public TwoBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(0xFFFF5722);
        rightPaint.setColor(0xFF2196F3);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Swings offset from -1 to 1 and back every 600 ms without end, redrawing each frame; a
        // new animator is made on each attach.
        animator = ValueAnimator.ofFloat(-1f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius fits three diameters across and one down, so a 60x20 view gives r = 10. At
        // offset 1 the left center sits 2r left of the middle, and its edge reaches x = 0. At -1
        // the balls trade sides; at 0 the right ball, drawn second, covers the left.
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx - offset * 2 * r, cy, r, leftPaint);
        canvas.drawCircle(cx + offset * 2 * r, cy, r, rightPaint);
    }
}
