// Stand-in for the Wi-Fi scan module's launcher: starting a scan posts START_SCAN on the bus
// (there is no radio to scan here).
package com.superpro.wifiscan.function.wifi;

import com.superpro.wifiscan.eventbus.event.OnWifiScanEvent;

public class WifiScanLauncher {
    private static final WifiScanLauncher instance = new WifiScanLauncher();

    public static WifiScanLauncher getInstance() {
        return instance;
    }

    public boolean canLaunch() {
        return WifiScanner.canScan();
    }

    public void launch() {
        WifiScanner.post(new OnWifiScanEvent(OnWifiScanEvent.State.START_SCAN));
    }
}
