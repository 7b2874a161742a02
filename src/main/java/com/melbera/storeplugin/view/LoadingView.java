/*
 * Draws a grey track with a blue bar whose width is the progress percentage of the view's width.
 * setProgress(int) jumps straight to a value, and setProgress(int, long) animates to it from the
 * current value. Both cancel any running animation first, so the latest call decides the bar.
 */
package com.melbera.storeplugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal loading bar, 0 to 100, that can fill over a given time.
 */
public class LoadingView extends View {
    private final Paint track = new Paint();
    private final Paint bar = new Paint();
    private ValueAnimator animator;
    /**
     * Values are not clamped: anything outside 0 to 100 is drawn as it is.
     */
    private float progress;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        bar.setColor(Color.rgb(0x21, 0x96, 0xf3));
    }

    public void reset() {
        setProgress(0);
    }

    public void setProgress(int value) {
        if (animator != null) {
            // Without the cancel, a running animation would overwrite this value on its next
            // frame.
            animator.cancel();
        }
        progress = value;
        invalidate();
    }

    public void setProgress(int value, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // It starts from the current progress, which may be mid-animation, so a new target
        // continues from where the bar is.
        animator = ValueAnimator.ofFloat(progress, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        // With a width of 300 and progress 40, the bar spans 0 to 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), bar);
    }
}
