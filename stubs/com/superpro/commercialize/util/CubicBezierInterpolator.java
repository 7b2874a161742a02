// Stand-in for the ad SDK's cubic Bezier easing, on the platform's PathInterpolator.
package com.superpro.commercialize.util;

import android.view.animation.PathInterpolator;

public class CubicBezierInterpolator extends PathInterpolator {
    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        super((float) x1, (float) y1, (float) x2, (float) y2);
    }
}
