// Stand-in for the Wi-Fi scan module: its switches and its EventBus (greenrobot, real).
package com.superpro.wifiscan.function.wifi;

import android.app.Application;

import com.superpro.wifiscan.eventbus.event.OnWifiScanEvent;

import org.greenrobot.eventbus.EventBus;

public class WifiScanner {
    private static final EventBus eventBus = EventBus.builder().build();
    private static boolean enabled;
    private static boolean eventsEnabled;
    private static boolean scanEnabled;

    public static void init(Application application, boolean scanAllowed) {
        scanEnabled = scanAllowed;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setEventsEnabled(boolean value) {
        eventsEnabled = value;
    }

    public static void setScanEnabled(boolean value) {
        scanEnabled = value;
    }

    static boolean canScan() {
        return enabled && scanEnabled;
    }

    static void post(OnWifiScanEvent event) {
        if (eventsEnabled) {
            eventBus.post(event);
        }
    }
}
