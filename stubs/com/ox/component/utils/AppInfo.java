// Stand-in for the ox component library's AppInfo: package version look-ups.
package com.ox.component.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {
    private static PackageInfo info;

    public static void init(Context context) {
        info = getInfo(context, context.getPackageName());
        if (info == null) {
            throw new IllegalStateException("no package info for " + context.getPackageName());
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi = info != null && info.packageName.equals(packageName) ? info : getInfo(context, packageName);
        return pi == null ? 0 : pi.versionCode;
    }

    private static PackageInfo getInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
