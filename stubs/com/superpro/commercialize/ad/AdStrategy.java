// Stand-in for the ad SDK's request strategy: holds the fields it is handed and applies only
// "enabled".
package com.superpro.commercialize.ad;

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

    /** Returns whether the strategy allows a request; reason[0] tells why not. */
    public static boolean canRequest(AdStrategy s, String[] reason) {
        if (!s.enabled && reason != null && reason.length > 0) {
            reason[0] = "disabled";
        }
        return s.enabled;
    }
}
