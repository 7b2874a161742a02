// Stand-in for the ad SDK's configuration and its builder.
package com.superpro.commercialize;

import java.util.HashMap;
import java.util.Map;

public class CommercializeConfig {
    final boolean enabled;
    final Map<String, String> values;

    private CommercializeConfig(boolean enabled, Map<String, String> values) {
        this.enabled = enabled;
        this.values = values;
    }

    public static class Builder {
        private boolean enabled;
        private final Map<String, String> values = new HashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, String.valueOf(value));
            return this;
        }

        public Builder setPublisherId(String v) { return put("publisher", v); }
        public Builder setAppKey(String v) { return put("app_key", v); }
        public Builder setAppSecret(String v) { return put("app_secret", v); }
        public Builder setBannerUnitId(String v) { return put("banner_unit", v); }
        public Builder setInterstitialUnitId(String v) { return put("interstitial_unit", v); }
        public Builder setNativeUnitId(String v) { return put("native_unit", v); }
        public Builder setVideoUnitId(String v) { return put("video_unit", v); }
        public Builder setSplashUnitId(String v) { return put("splash_unit", v); }
        public Builder setChannelId(String v) { return put("channel", v); }
        public Builder setBannerEntrance(int v) { return put("banner_entrance", v); }
        public Builder setInterstitialEntrance(int v) { return put("interstitial_entrance", v); }
        public Builder setNativeEntrance(int v) { return put("native_entrance", v); }
        public Builder setVideoEntrance(int v) { return put("video_entrance", v); }
        public Builder setSplashEntrance(int v) { return put("splash_entrance", v); }
        public Builder setExitEntrance(int v) { return put("exit_entrance", v); }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CommercializeConfig build() {
            return new CommercializeConfig(enabled, new HashMap<>(values));
        }
    }
}
