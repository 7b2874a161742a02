/*
 * Static helpers that send events to the statistics SDK under the "fun" or "count" category, each
 * with one key/value pair. DailyJob is a scheduled job that sends the daily active event each time
 * it runs.
 */
package com.melbera.storeplugin.umeng;

import com.ox.component.service.ScheduleJobService;
import com.umeng.statistics.StatisticsUtils;

/**
 * Hands the plug-in's events to the statistics SDK.
 */
public class StatsReporter {

    public static void reportFunDetail(String fun, String key, String value) {
        StatisticsUtils.statisics("fun", fun, new String[]{key, value});
    }

    public static void reportFunEvent(String fun, String action) {
        StatisticsUtils.statisics("fun", fun, new String[]{"action", action});
    }

    public static void reportCount(String key, int count) {
        StatisticsUtils.statisics("count", key, new String[]{"value", String.valueOf(count)});
    }

    /**
     * Reports once a day that the plug-in is alive.
     */
    public static class DailyJob extends ScheduleJobService.Job {
        public DailyJob() {
            // The interval is 86,400,000 ms, which is one day.
            super("daily_active", 24 * 60 * 60 * 1000L);
        }

        @Override
        public void run() {
            reportFunEvent("daily", "active");
        }
    }
}
