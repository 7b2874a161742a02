/*
 * Same flow as the other wrapper, for the splash position and config 83, but with its own activity
 * and layout. Each showAd adds the icon and title extras again because the controller clears
 * extras after every launch attempt.
 */
package com.melbera.storeplugin.core;

import com.b1.b2.b3.ui.activity.InterstitialExtend3Activity;
import com.melbera.storeplugin.R;

public class SplashAd {
    private String position = "splash_page";
    private String extraId = "-1";
    private int configId = 83;

    private final InterstitialAdController adController;

    public SplashAd() {
        adController = new InterstitialAdController(position, extraId, configId);

        adController.setActivityClass(InterstitialExtend3Activity.class);
        adController.setLayoutId(R.layout.commercialize_ad_splash_style);
    }

    public void show() {
        if (adController.checkShowLimit(0)) {
            adController.loadAd();
        }
    }

    public boolean showAd(com.superpro.commercialize.common.AdCloseListener listener, String entrance) {
        adController.putExtra("icon_id", R.drawable.ic_launcher);
        adController.putExtra("title_string", entrance);
        return adController.showAd(listener, entrance);
    }

    public void reset() {
        adController.resetLoading();
    }
}
