// Stand-in for the ox component library's BaseApplication: hands activity starts and stops to
// subclasses and tells whether no activity is started.
package com.ox.component.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseApplication extends Application {
    private int startedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                dispatchActivityStartedInner(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                dispatchActivityStoppedInner(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void dispatchActivityStartedInner(Activity activity) {
    }

    public void dispatchActivityStoppedInner(Activity activity) {
    }

    public boolean isBackground() {
        return startedCount <= 0;
    }
}
