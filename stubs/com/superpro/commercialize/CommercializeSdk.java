// Stand-in for the ad SDK's entry point: keeps whether ads are enabled and tells the settings
// listener when that changes. It serves no real ads and applies no delay from the install time.
package com.superpro.commercialize;

import android.app.Application;

import com.superpro.commercialize.setting.SettingManager;

public class CommercializeSdk {
    private static final CommercializeSdk instance = new CommercializeSdk();
    private SettingManager.OnSettingChangedListener listener;
    private boolean adEnabled = true;

    public static class Env {
        public static boolean isDebug() {
            return Boolean.getBoolean("commercialize.debug");
        }
    }

    public static CommercializeSdk getInstance() {
        return instance;
    }

    public static void init(Application application, CommercializeConfig config, SettingManager.OnSettingChangedListener listener) {
        instance.listener = listener;
        instance.adEnabled = config.enabled;
    }

    public static void setInstallTime(long time) {
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
        if (listener != null) {
            listener.onSettingChanged("ad_enabled", enabled ? 1 : 0);
        }
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    /** The app turns ads off for its paying users. */
    public boolean isVipUser() {
        return !adEnabled;
    }

    /** The remote Wi-Fi scan switch follows the ad switch. */
    public boolean isWifiScanEnabled() {
        return adEnabled;
    }
}
