/*
 * Fades an activity's whole content view from transparent to opaque with one ObjectAnimator, using
 * the caller's duration, interpolator and listener.
 */
package com.melbera.storeplugin.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class AnimUtils {

    /**
     * Fades the activity's content in; returns false when there is no content to animate.
     */
    public static boolean playEnterTransition(Activity activity, int duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // When the method returns false, no animator exists and the listener is never called, so
        // callers handle that case themselves.
        animator.addListener(listener);
        animator.start();
        return true;
    }
}
