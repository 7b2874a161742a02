/*
 * Reads the first-start flag with a default of true, then stores false, so firstStart is true only
 * on the first call.
 */
package com.melbera.storeplugin.prefs;

/**
 * @desc 作用描述：app启动
 */
public class AppStartup {
    private static boolean firstStart = false;

    public static void checkFirstStart() {
        firstStart =
                SpHelper.getGlobal().getBoolean(
                        "IS_APP_FIRST_START", true);
        SpHelper.getGlobal().putBoolean("IS_APP_FIRST_START", false);
    }

}
