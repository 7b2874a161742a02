// Stand-in for the ad SDK's request strategy: applies the fields it is handed (enabled, delay
// since the install time, interval since the config's last show, daily maximum of shows).
package com.superpro.commercialize.ad;

import com.superpro.commercialize.CommercializeSdk;
import com.superpro.commercialize.common.DateUtils;

import java.util.HashMap;
import java.util.Map;

public class AdStrategy {
    public boolean enabled;
    public int configId;
    public String adUnitId;
    public String position;
    public String showId;
    public long delayMillis;
    public long intervalMillis;
    public int maxCount;
    public int banUserFlag;

    /** Per config id: time of the last show, and the number of shows on that day. */
    private static final Map<Integer, long[]> shows = new HashMap<>();

    public AdStrategy copy() {
        AdStrategy s = new AdStrategy();
        s.enabled = enabled;
        s.configId = configId;
        s.adUnitId = adUnitId;
        s.position = position;
        s.showId = showId;
        s.delayMillis = delayMillis;
        s.intervalMillis = intervalMillis;
        s.maxCount = maxCount;
        s.banUserFlag = banUserFlag;
        return s;
    }

    public static synchronized void recordShow(int configId) {
        long now = System.currentTimeMillis();
        long[] record = shows.get(configId);
        long count = record != null && DateUtils.isSameDay(record[0], now) ? record[1] + 1 : 1;
        shows.put(configId, new long[]{now, count});
    }

    /** Returns whether the strategy allows a request now; reason[0] tells why not. */
    public static synchronized boolean canRequest(AdStrategy s, String[] reason) {
        long now = System.currentTimeMillis();
        long[] record = shows.get(s.configId);
        String refused = null;
        if (!s.enabled) {
            refused = "disabled";
        } else if (now - CommercializeSdk.getInstallTime() < s.delayMillis) {
            refused = "delay";
        } else if (record != null && now - record[0] < s.intervalMillis) {
            refused = "interval";
        } else if (record != null && DateUtils.isSameDay(record[0], now) && record[1] >= s.maxCount) {
            refused = "max";
        }
        if (refused != null && reason != null && reason.length > 0) {
            reason[0] = refused;
        }
        return refused == null;
    }
}
