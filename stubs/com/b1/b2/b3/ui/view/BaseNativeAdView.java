// Stand-in for the ad SDK's native ad view: holds an inflated ad layout and forwards clicks to
// the ad.
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseNativeAdView extends FrameLayout {
    public BaseNativeAdView(Context context) {
        super(context);
    }
}
