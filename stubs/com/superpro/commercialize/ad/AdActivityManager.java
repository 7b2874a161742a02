// Stand-in for the ad SDK's activity manager: keeps the app's name and icons for ad screens and
// follows which activity is in front.
package com.superpro.commercialize.ad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

public class AdActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final AdActivityManager instance = new AdActivityManager();
    private String appName;
    private Bitmap appIcon;
    private String adTitle;
    private Bitmap adIcon;
    private Activity current;

    public static AdActivityManager getInstance() {
        return instance;
    }

    public void setAppInfo(String appName, Bitmap appIcon, String adTitle, Bitmap adIcon) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.adTitle = adTitle;
        this.adIcon = adIcon;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
