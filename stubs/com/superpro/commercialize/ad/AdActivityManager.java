// Stand-in for the ad SDK's activity manager: the app hands it its name and icons for ad screens
// and registers it for activity callbacks; the stand-in's ad screens use neither.
package com.superpro.commercialize.ad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

public class AdActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final AdActivityManager instance = new AdActivityManager();

    public static AdActivityManager getInstance() {
        return instance;
    }

    public void setAppInfo(String appName, Bitmap appIcon, String adTitle, Bitmap adIcon) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
