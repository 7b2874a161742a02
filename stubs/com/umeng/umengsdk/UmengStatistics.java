// Stand-in for the statistics SDK's set-up class: keeps the app key and the log switch; with the
// switch on, the process end logs how many events StatisticsUtils kept.
package com.umeng.umengsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.statistics.StatisticsUtils;

public class UmengStatistics {
    private static boolean logSwitch;
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    /** Logs the number of kept events when the log switch is on. */
    public static void onKillProcess(Context context) {
        if (logSwitch) {
            Log.i("Statistics", appKey + ": " + StatisticsUtils.EVENTS.size() + " events");
        }
    }

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static boolean isLogOn() {
        return logSwitch;
    }
}
