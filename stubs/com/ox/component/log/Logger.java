// Stand-in for the ox component library's Logger, on android.util.Log.
package com.ox.component.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void d(String tag, String msg) {
        if (LogConfig.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void flush() {
        // android.util.Log writes at once; nothing is buffered.
        System.err.flush();
    }
}
