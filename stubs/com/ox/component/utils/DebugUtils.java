// Stand-in for the ox component library's DebugUtils: a debuggable build is a debug build.
package com.ox.component.utils;

import android.content.pm.ApplicationInfo;

import com.ox.component.AppContext;

public class DebugUtils {
    public static boolean isDebug() {
        return AppContext.get() != null
                && (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
