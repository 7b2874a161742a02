// Stand-in for the ox component library's ScheduleJobService: runs registered jobs on the main
// looper when their interval has passed since their last run (kept in preferences).
package com.ox.component.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleJobService {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<Job> jobs = new ArrayList<>();
    private static SharedPreferences prefs;

    public abstract static class Job implements Runnable {
        private final String name;
        private final long intervalMillis;

        protected Job(String name, long intervalMillis) {
            this.name = name;
            this.intervalMillis = intervalMillis;
        }
    }

    public static synchronized void start(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("schedule_jobs", Context.MODE_PRIVATE);
            for (Job job : jobs) {
                schedule(job);
            }
        }
    }

    public static synchronized void register(Job job) {
        jobs.add(job);
        if (prefs != null) {
            schedule(job);
        }
    }

    private static void schedule(final Job job) {
        long last = prefs.getLong(job.name, 0);
        long delay = Math.max(0, last + job.intervalMillis - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putLong(job.name, System.currentTimeMillis()).apply();
                job.run();
                schedule(job);
            }
        }, delay);
    }
}
