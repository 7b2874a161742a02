// Stand-in for the ad SDK's ad view inflater: inflates the given ad layout for the cached ad
// named by the intent, applies its extras (default_res_id on the layout's images, limit_ad_height,
// touch_type) and counts the ad as shown.
package com.b1.b2.b3.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allinone.ads.Ad;
import com.ox.component.AppContext;
import com.superpro.commercialize.ad.AdCacheManager;

public class AdViewInflater {
    private final int layoutId;
    private BaseNativeAdView nativeView;

    private AdViewInflater(int layoutId) {
        this.layoutId = layoutId;
    }

    public static AdViewInflater create(int layoutId, ViewGroup parent) {
        return new AdViewInflater(layoutId);
    }

    public void bind(Intent intent) {
        nativeView = new BaseNativeAdView(AppContext.get());
        LayoutInflater.from(AppContext.get()).inflate(layoutId, nativeView, true);
        setImages(nativeView, intent.getIntExtra("default_res_id", 0));
        if (intent.getBooleanExtra("limit_ad_height", false)) {
            nativeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final Ad ad = (Ad) AdCacheManager.getInstance().getAd(intent.getStringExtra("ad_key"));
        if (ad != null) {
            // Touch type 0 leaves the ad untouchable; the others make the whole view its button.
            if (intent.getIntExtra("touch_type", 0) != 0) {
                nativeView.setOnClickListener(v -> ad.clicked());
            }
            ad.shown();
        }
    }

    private static void setImages(View view, int resId) {
        if (resId != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setImages(((ViewGroup) view).getChildAt(i), resId);
            }
        }
    }

    public View getView() {
        return nativeView;
    }

    public BaseNativeAdView getNativeAdView() {
        return nativeView;
    }
}
