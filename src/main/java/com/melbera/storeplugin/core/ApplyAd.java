/*
 * Wraps one interstitial controller for the "apply" position, config 81 and unit id "-1". show
 * checks the limits and then preloads, showAd shows the cached ad, and reset drops the loading
 * state.
 */
package com.melbera.storeplugin.core;

public class ApplyAd {
    private String position = "apply";
    private String extraId = "-1";
    private int configId = 81;

    private final InterstitialAdController adController;

    public ApplyAd() {
        adController = new InterstitialAdController(position, extraId, configId);
    }

    public void show() {
        if (adController.checkShowLimit(0)) {
            adController.loadAd();
        }
    }

    public boolean showAd(com.superpro.commercialize.common.AdCloseListener listener, String entrance) {
        return adController.showAd(listener, entrance);
    }

    public void reset() {
        adController.resetLoading();
    }
}
