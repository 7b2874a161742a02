// Stand-in for the ox component library's SystemUtils.
package com.ox.component.utils;

import android.os.Build;

public class SystemUtils {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
