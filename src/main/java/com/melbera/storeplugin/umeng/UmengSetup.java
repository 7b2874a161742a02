package com.melbera.storeplugin.umeng;

import android.app.Application;

import com.melbera.storeplugin.R;
import com.umeng.umengsdk.UmengStatistics;

/**
 * Sets up the statistics SDK under the app's name; release hands on to its onKillProcess.
 */
public class UmengSetup {

    public static void init(Application application) {
        UmengStatistics.init(application, application.getString(R.string.app_name));
    }

    public static void release(Application application) {
        UmengStatistics.onKillProcess(application);
    }
}
