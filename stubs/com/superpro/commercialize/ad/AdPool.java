// Stand-in for the ad SDK's interstitial pool: a load puts a placeholder Ad under its key while
// ads are enabled.
package com.superpro.commercialize.ad;

import android.content.Context;

import com.allinone.ads.Ad;
import com.superpro.commercialize.CommercializeSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPool {
    private static final AdPool instance = new AdPool();
    private final Map<String, Ad> ads = new ConcurrentHashMap<>();

    public static AdPool getInstance() {
        return instance;
    }

    public static String buildKey(int configId, String adUnitId, String position, String showId) {
        return configId + ":" + adUnitId + ":" + position + ":" + showId;
    }

    public static class LoadParams {
        String position;
        Context context;

        public LoadParams setPosition(String position) {
            this.position = position;
            return this;
        }

        public LoadParams setContext(Context context) {
            this.context = context;
            return this;
        }
    }

    /** Returns the loaded ad, or null when ads are off or no context was given. */
    public Ad load(String key, String adUnitId, int configId, LoadParams params) {
        if (!CommercializeSdk.getInstance().isAdEnabled() || params.context == null) {
            return null;
        }
        Ad ad = new Ad(params.position);
        ads.put(key, ad);
        return ad;
    }

    public boolean hasAd(String key) {
        return key != null && ads.containsKey(key);
    }

    public Object getAd(String key) {
        return key == null ? null : ads.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            ads.remove(key);
        }
    }
}
