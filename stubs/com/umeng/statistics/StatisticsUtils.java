// Stand-in for the statistics SDK's StatisticsUtils: keeps each event, as "type/name k=v ...",
// in a list that a test can read, and logs it when the log switch is on.
package com.umeng.statistics;

import android.util.Log;

import com.umeng.umengsdk.UmengStatistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsUtils {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void statisics(String type, String name, String[] keyValues) {
        StringBuilder event = new StringBuilder(type).append('/').append(name);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            event.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        EVENTS.add(event.toString());
        if (UmengStatistics.isLogOn()) {
            Log.i("Statistics", event.toString());
        }
    }
}
