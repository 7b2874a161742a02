// Stand-in for the Wi-Fi scan module's local setting: "0" turns scanning off, any other value
// (such as "-1", the default) leaves it on.
package com.superpro.wifiscan.function.wifi;

public class WifiScanSettings {
    private static final WifiScanSettings instance = new WifiScanSettings();
    private String value = "-1";

    public static WifiScanSettings getInstance() {
        return instance;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return !"0".equals(value);
    }
}
