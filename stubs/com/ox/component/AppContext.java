// Stand-in for the ox component library's AppContext: holds the application context.
package com.ox.component;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context get() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
