/*
 * Wraps one interstitial slot in AdPool under a cache key built from configId, the current ad unit
 * id and key. load asks the pool for an ad under that key and reports load, failure, show and
 * close to the listener set at the time of the call. reset removes the pool entry. Since the key
 * depends on adUnitId, setAdUnitId moves hasAd, reset and later loads to a different key, while
 * callbacks from an earlier load keep the key they were loaded under.
 */
package com.melbera.storeplugin.core;

import com.allinone.ads.Ad;
import com.ox.component.log.Logger;
import com.superpro.commercialize.ad.AdPool;

/**
 * Loads one interstitial slot into AdPool under its cache key and reports what happens to it.
 */
class InterstitialAdLoader {
    private final String key;
    private final int configId;
    private String adUnitId;
    private AdListener listener;

    private InterstitialAdLoader(String key, String adUnitId, int configId) {
        this.key = key;
        this.adUnitId = adUnitId;
        this.configId = configId;
    }

    static InterstitialAdLoader create(String key, String adUnitId, int configId) {
        return new InterstitialAdLoader(key, adUnitId, configId);
    }

    void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The last part is always an empty string, so two loaders share a key only when configId,
     * adUnitId and key are all equal.
     */
    String getCacheKey() {
        return AdPool.buildKey(configId, adUnitId, key, "");
    }

    boolean hasAd() {
        return AdPool.getInstance().hasAd(getCacheKey());
    }

    void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    void load(AdPool.LoadParams params) {
        final String cacheKey = getCacheKey();
        // The listener is captured here, so a later setAdListener does not redirect this ad's
        // callbacks. It is used without a null check, so setAdListener must come before load.
        final AdListener current = listener;
        Ad ad = AdPool.getInstance().load(cacheKey, adUnitId, configId, params);
        if (ad == null) {
            current.onAdLoadFailed(cacheKey);
            return;
        }
        ad.setListener(new Ad.Listener() {
            @Override
            public void onShown(Ad ad) {
                current.onAdShown(cacheKey);
            }

            @Override
            public void onClicked(Ad ad) {
            }

            @Override
            public void onClosed(Ad ad) {
                current.onAdClosed(cacheKey);
            }
        });
        current.onAdLoaded(cacheKey);
    }

    /**
     * Drops the loaded ad, so that the next load fetches a new one.
     */
    void reset() {
        AdPool.getInstance().remove(getCacheKey());
    }

    /**
     * Every event is only logged under the cache key that it receives as placementId; subclasses
     * override the events they act on.
     */
    static class AdListener {
        public void onAdLoaded(String placementId) {
            Logger.d("Interstitial", "loaded " + placementId);
        }

        public void onAdLoadFailed(String placementId) {
            Logger.d("Interstitial", "load failed " + placementId);
        }

        public void onAdClosed(String placementId) {
            Logger.d("Interstitial", "closed " + placementId);
        }

        public void onAdShown(String placementId) {
            Logger.d("Interstitial", "shown " + placementId);
        }
    }
}
