// Stand-in for the Wi-Fi scan module's event.
package com.superpro.wifiscan.eventbus.event;

public class OnWifiScanEvent {
    public enum State { START_SCAN, WIFI_SAFED, WIFI_RISKY }

    public final State state;

    public OnWifiScanEvent(State state) {
        this.state = state;
    }
}
