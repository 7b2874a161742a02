// Stand-in for the ox component library's CrashReporter: writes crash traces to the app's files.
package com.ox.component;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();
    private File dir;

    public static CrashReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
    }

    void report(Throwable throwable) {
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
            throwable.printStackTrace(out);
        } catch (Exception ignored) {
        }
    }
}
