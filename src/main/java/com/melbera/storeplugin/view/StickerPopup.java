/*
 * Builds a popup in code: a white vertical column with a square sticker image two thirds of the
 * screen wide, and under it a container for an ad view. The sticker is loaded from assets after
 * the bean's root URL and the following separator are cut off the sticker URL at the given
 * position. setPopupAd can be called again once an ad loads, and it replaces the container's
 * content.
 */
package com.melbera.storeplugin.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melbera.storeplugin.R;
import com.melbera.storeplugin.bean.AdItemBean;
import com.melbera.storeplugin.util.ImageLoader;
import com.melbera.storeplugin.util.ScreenUtils;
import com.store.module.StoreOnlineBean;

/**
 * Shows one sticker of a pack large, with the popup ad under it when one has loaded.
 */
public class StickerPopup extends PopupWindow {
    private final FrameLayout adContainer;

    public StickerPopup(Activity activity, StoreOnlineBean bean, int position, AdItemBean ad) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // On a 1080 px wide screen, the sticker is 720 x 720 px and the ad column is 720 px wide.
        int size = ScreenUtils.getScreenWidth(activity) * 2 / 3;
        ImageView sticker = new ImageView(activity);
        // The placeholder stays when the asset is missing, because ImageLoader.into leaves the
        // view unchanged then.
        sticker.setImageResource(R.drawable.default_image);
        String rootUrl = bean.getRootUrl();
        String url = bean.getStickerUrls().get(position);
        ImageLoader.with(activity).load(url.substring(rootUrl == null ? 0 : rootUrl.length() + 1)).into(sticker);
        content.addView(sticker, new LinearLayout.LayoutParams(size, size));
        adContainer = new FrameLayout(activity);
        content.addView(adContainer, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here a transparent one, is what lets outside touches dismiss a
        // PopupWindow.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setPopupAd(ad);
    }

    public void showAt(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void setPopupAd(AdItemBean ad) {
        // An ad that has not loaded leaves the container untouched, so any earlier ad view stays.
        if (ad != null && ad.hasAd()) {
            adContainer.removeAllViews();
            adContainer.addView(ad.createAdView(R.layout.ad_filter_banner_view));
        }
    }
}
