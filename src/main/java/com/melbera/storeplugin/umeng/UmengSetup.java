package com.melbera.storeplugin.umeng;

import android.app.Application;

import com.melbera.storeplugin.R;
import com.umeng.umengsdk.UmengStatistics;

/**
 * Sets up the statistics SDK; release ends the session that an earlier run left open.
 */
public class UmengSetup {

    public static void init(Application application) {
        UmengStatistics.init(application, application.getString(R.string.app_name));
    }

    public static void release(Application application) {
        UmengStatistics.onKillProcess(application);
    }
}
