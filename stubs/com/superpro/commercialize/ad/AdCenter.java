// Stand-in for the ad SDK's placement loader: a load caches a placeholder Ad for the placement
// while ads are enabled and returns its cache key.
package com.superpro.commercialize.ad;

import android.content.Context;

import com.allinone.ads.Ad;
import com.superpro.commercialize.CommercializeSdk;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AdCenter {
    private static final AdCenter instance = new AdCenter();
    private final AtomicInteger sequence = new AtomicInteger();

    public static AdCenter getInstance() {
        return instance;
    }

    public Builder newBuilder() {
        return new Builder();
    }

    /** Returns the cache key of the loaded ad, or null when ads are off or nothing is enabled. */
    public String load(Builder builder, String adUnitId, int configId) {
        if (!CommercializeSdk.getInstance().isAdEnabled() || builder.kinds.isEmpty()) {
            return null;
        }
        String key = builder.placement + "#" + sequence.incrementAndGet();
        AdCacheManager.getInstance().put(key, new Ad(builder.placement));
        return key;
    }

    /** Drops the placement's cached ads, so that its next load is a fresh one. */
    public void reload(String placement) {
        AdCacheManager.getInstance().removePlacement(placement);
    }

    public static class Builder {
        private String placement;
        private final Set<String> kinds = new LinkedHashSet<>();

        private Builder kind(String kind) {
            kinds.add(kind);
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public String getPlacement() {
            return placement;
        }

        public Builder setBannerSize(Context context, int width, int height) { return this; }
        public Builder setNativeSize(Context context, int width, int height) { return this; }
        public Builder setAdvancedNativeSize(Context context, int width, int height) { return this; }
        public Builder enableBanner(Context context) { return kind("banner"); }
        public Builder enableNative(Context context) { return kind("native"); }
        public Builder enableInterstitial(Context context) { return kind("interstitial"); }
        public Builder enableRewarded(Context context) { return kind("rewarded"); }
        public Builder enableOffer(Context context) { return kind("offer"); }
        public Builder enableDefault(Context context) { return kind("default"); }
    }
}
