/*
 * Wires the Wi-Fi scanner into the app: initWifi sets up the scanner and subscribes this singleton
 * to its event bus, updateScanState switches scanning from the restriction state and two enable
 * flags, and scan events are reported as stats. setListening and setScanEnabled are the low-level
 * switches the other methods call.
 */
package com.melbera.storeplugin.core;

import android.app.Application;
import android.text.TextUtils;

import com.melbera.storeplugin.umeng.StatsReporter;
import com.superpro.commercialize.CommercializeSdk;
import com.superpro.commercialize.state.RestrictionState;
import com.superpro.wifiscan.eventbus.event.OnWifiScanEvent;
import com.superpro.wifiscan.function.wifi.WifiScanSettings;
import com.superpro.wifiscan.function.wifi.WifiScanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiScanManager {
    private static WifiScanManager instance;

    /**
     * Created on first use; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized WifiScanManager getInstance() {
        if (instance == null) {
            instance = new WifiScanManager();
        }
        return instance;
    }

    public void initWifi(Application application) {
        WifiScanSettings.getInstance().setValue("-1");
        WifiScanner.init(application, CommercializeSdk.getInstance().isWifiScanEnabled());
        WifiScanner.setEnabled(true);
        setListening(true);
    }

    public void updateScanState() {
        // Restriction overrides everything; otherwise scanning runs only when both the SDK and the
        // scanner settings allow it.
        if (RestrictionState.isRestricted()) {
            setScanEnabled(false);
        } else if (CommercializeSdk.getInstance().isWifiScanEnabled() && WifiScanSettings.getInstance().isEnabled()) {
            setScanEnabled(true);
        } else {
            setScanEnabled(false);
        }
    }

    public void setListening(boolean listening) {
        if (listening) {
            // EventBus throws when the same subscriber registers twice, so this check makes
            // repeated calls harmless.
            if (!WifiScanner.getEventBus().isRegistered(this)) {
                WifiScanner.getEventBus().register(this);
            }
        } else {
            WifiScanner.getEventBus().unregister(this);
        }

        WifiScanner.setEventsEnabled(listening);
    }

    public void setScanEnabled(boolean enabled) {
        WifiScanner.setScanEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiScanEvent(OnWifiScanEvent event) {
        String action = null;
        // States other than the three listed leave action null, and nothing is reported.
        switch (event.state) {
            case START_SCAN:
                action = "start_scan";
                break;
            case WIFI_SAFED:
                action = "safed";
                break;
            case WIFI_RISKY:
                action = "risky";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            StatsReporter.reportFunEvent("wifi", action);
        }
    }

}
