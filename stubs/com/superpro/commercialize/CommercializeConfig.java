// Stand-in for the ad SDK's configuration and its builder: the stand-in keeps only whether ads
// are enabled.
package com.superpro.commercialize;

public class CommercializeConfig {
    final boolean enabled;

    private CommercializeConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static class Builder {
        private boolean enabled;

        public Builder setPublisherId(String v) { return this; }
        public Builder setAppKey(String v) { return this; }
        public Builder setAppSecret(String v) { return this; }
        public Builder setBannerUnitId(String v) { return this; }
        public Builder setInterstitialUnitId(String v) { return this; }
        public Builder setNativeUnitId(String v) { return this; }
        public Builder setVideoUnitId(String v) { return this; }
        public Builder setSplashUnitId(String v) { return this; }
        public Builder setChannelId(String v) { return this; }
        public Builder setBannerEntrance(int v) { return this; }
        public Builder setInterstitialEntrance(int v) { return this; }
        public Builder setNativeEntrance(int v) { return this; }
        public Builder setVideoEntrance(int v) { return this; }
        public Builder setSplashEntrance(int v) { return this; }
        public Builder setExitEntrance(int v) { return this; }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CommercializeConfig build() {
            return new CommercializeConfig(enabled);
        }
    }
}
