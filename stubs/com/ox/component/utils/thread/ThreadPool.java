// Stand-in for the ox component library's ThreadPool: delayed work on the main looper.
package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadPool {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
