package com.melbera.storeplugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an item's preview as a before/after pair: the top image, then, once start() plays, the
 * bottom (rendered) image wiping over it from the left as the progress runs from 0 to 1.
 */
public class RenderingView extends ImageView {
    private Bitmap topImage;
    private Bitmap bottomImage;
    private float progress;

    public RenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopImage(Bitmap bitmap) {
        topImage = bitmap;
        setImageBitmap(bitmap);
    }

    public void setBottomImage(Bitmap bitmap) {
        bottomImage = bitmap;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void start() {
        // Starts above 0, so that a second drag or scroll does not start it again.
        ValueAnimator animator = ValueAnimator.ofFloat(Float.MIN_VALUE, 1f);
        animator.setDuration(1500);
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
        super.onDraw(canvas);
        if (topImage != null && bottomImage != null && progress > 0) {
            int width = (int) (getWidth() * progress);
            canvas.save();
            canvas.clipRect(0, 0, width, getHeight());
            canvas.drawBitmap(bottomImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
            canvas.restore();
        }
    }
}
