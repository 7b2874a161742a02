// Stand-in for the ox component library's CrashHandler: an uncaught-exception handler with a callback.
package com.ox.component;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;
    private Callback callback;

    public interface Callback {
        boolean beforeHandle(Thread crashedThread, Throwable throwable);

        boolean afterHandle(Thread crashedThread, Throwable throwable);
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A callback that returns true has handled the crash itself.
        if (callback != null && callback.beforeHandle(thread, throwable)) {
            return;
        }
        CrashReporter.getInstance().report(throwable);
        if (callback != null && callback.afterHandle(thread, throwable)) {
            return;
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
