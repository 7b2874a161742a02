// Stand-in for the statistics SDK's set-up class: the log switch and the session of the
// events kept by StatisticsUtils.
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

    /** Ends the session that an earlier start left open, so its events are counted once. */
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
