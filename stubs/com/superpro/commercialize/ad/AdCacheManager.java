// Stand-in for the ad SDK's cache of loaded banner and native ads, by cache key.
package com.superpro.commercialize.ad;

import com.allinone.ads.Ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();
    private final Map<String, Ad> cache = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    public static boolean isSameAd(Object a, Object b) {
        return a == b;
    }

    public void put(String key, Ad ad) {
        cache.put(key, ad);
    }

    public Object getAd(String key) {
        return key == null ? null : cache.get(key);
    }

    public boolean hasAd(String key) {
        return key != null && cache.containsKey(key);
    }

    /** The stand-in's ads do not expire. */
    public boolean hasAdAndInvalid(String key) {
        return false;
    }

    public void destroyAd(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    void removePlacement(String placement) {
        for (Map.Entry<String, Ad> entry : cache.entrySet()) {
            if (placement.equals(entry.getValue().getPlacement())) {
                cache.remove(entry.getKey());
            }
        }
    }

    public void releaseCache() {
        cache.clear();
    }
}
