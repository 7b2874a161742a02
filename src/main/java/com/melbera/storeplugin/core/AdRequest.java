/*
 * Loads one ad through AdCenter and passes its load result, clicks and closes to a Listener, each
 * tagged with the placement. Set the listener before load, because load reports onError or
 * onLoaded at once from the field as it stands then. The inner ad callbacks read the field again
 * on each event, so a listener set later still gets clicks and closes. release clears the listener
 * and the cache key, after which ad events reach no one.
 */
package com.melbera.storeplugin.core;

import com.allinone.ads.Ad;
import com.superpro.commercialize.ad.AdCacheManager;
import com.superpro.commercialize.ad.AdCenter;

/**
 * Loads one banner or native ad for a placement through AdCenter and hands the cache key of the
 * loaded ad (getAdData) to its listener.
 */
public class AdRequest {
    private final String placement;
    private final String adId;
    private final int configId;
    private Listener listener;
    private String adData;

    public interface Listener {
        void onLoaded(String placement);

        void onError(String placement);

        void onClosed(String placement);

        void onClicked(String placement);
    }

    public AdRequest(String placement, String adId, int configId) {
        this.placement = placement;
        this.adId = adId;
        this.configId = configId;
    }

    /** AdCenter's load takes no extra parameters, so none are kept. */
    public void putParam(String key, String value) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load(AdCenter.Builder builder) {
        // AdCenter returns a cache key, not the ad. adData keeps that key even when the lookup
        // below finds no ad.
        adData = AdCenter.getInstance().load(builder, adId, configId);
        Ad ad = (Ad) AdCacheManager.getInstance().getAd(adData);
        // A key that AdCacheManager cannot resolve is reported as onError, and the ad gets no
        // listener.
        if (ad == null) {
            if (listener != null) {
                listener.onError(placement);
            }
            return;
        }
        ad.setListener(new Ad.Listener() {
            @Override
            public void onShown(Ad ad) {
            }

            @Override
            public void onClicked(Ad ad) {
                if (listener != null) {
                    listener.onClicked(placement);
                }
            }

            @Override
            public void onClosed(Ad ad) {
                if (listener != null) {
                    listener.onClosed(placement);
                }
            }
        });
        // onLoaded comes only after the ad's listener is attached, so clicks that follow onLoaded
        // are forwarded.
        if (listener != null) {
            listener.onLoaded(placement);
        }
    }

    public String getAdData() {
        return adData;
    }

    /**
     * The Ad.Listener stays on the ad, but with the field null its callbacks do nothing.
     */
    public void release() {
        listener = null;
        adData = null;
    }
}
