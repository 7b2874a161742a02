/*
 * Sets up a multi-process Android application. On each process start it initializes logging, crash
 * handling, the executor behind AsyncTask, analytics, the ad SDK and the file downloader. The
 * process whose name has no colon also registers packages, preloads data, and listens for svip
 * status to switch ads. Activity start and stop callbacks add each activity's visible seconds to
 * shared preferences, keyed by class name. When the app goes to the background, the totals for
 * camera activities are summed, reported and reset.
 */
package com.melbera.storeplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloader;
import com.ox.component.AppContext;
import com.ox.component.CrashHandler;
import com.ox.component.CrashReporter;
import com.ox.component.app.BaseApplication;
import com.ox.component.log.LogConfig;
import com.ox.component.log.Logger;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.AppInfo;
import com.ox.component.utils.DebugUtils;
import com.ox.component.utils.ProcessUtils;
import com.ox.component.utils.SystemUtils;
import com.melbera.storeplugin.core.InappAdManager;
import com.melbera.storeplugin.core.WifiScanManager;
import com.melbera.storeplugin.model.CommunicationManager;
import com.melbera.storeplugin.model.PackageManager;
import com.melbera.storeplugin.preload.PreloadManager;
import com.melbera.storeplugin.prefs.AppStartup;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.umeng.UmengSetup;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.util.ThreadPools;
import com.rey.material.app.ThemeManager;
import com.squareup.leakcanary.LeakCanary;
import com.superpro.commercialize.CommercializeConfig;
import com.superpro.commercialize.CommercializeSdk;
import com.superpro.commercialize.ad.AdActivityManager;
import com.superpro.commercialize.ad.AdCacheManager;
import com.superpro.commercialize.core.filter.AdFilterManager;
import com.superpro.commercialize.protect.ProtectionSwitch;
import com.superpro.commercialize.setting.SettingManager;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.umengsdk.UmengStatistics;
import com.umeng.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class AppApplication extends BaseApplication implements SettingManager.OnSettingChangedListener {

    private static final String TAG = AppApplication.class.getName();
    /**
     * Assigned in attachBaseContext, which runs before onCreate, so getInstance and the static
     * helpers that use it see this object from then on in this process.
     */
    private static AppApplication instance;

    // Made with the object, so the activity start and stop callbacks have it even when onCreate
    // returns early.
    private Map<String, Long> activityStartTimes = new HashMap<>();

    public static long appInstallTime = 0;


    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // AppContext is set before the LeakCanary check, so even the analyzer process, which
        // returns early, has a context for the static helpers.
        AppContext.init(this);

        if (LeakCanary.isInAnalyzerProcess(this)) {
            //This process is dedicated to LeakCanary for heap analysis.
            //You should not init your app in this process.
            return;
        }

        // If AppInfo cannot be initialized, this process gets no logging, ads, analytics or
        // downloader setup, because onCreate stops here.
        try {
            AppInfo.init(AppContext.get());
        } catch (RuntimeException e) {
            return;
        }

        // Verbose logging and the crash handler are enabled when either the ad SDK's debug flag or
        // the app's own debug flag is set.
        if (CommercializeSdk.Env.isDebug() || DebugUtils.isDebug()) {
            LogConfig.setEnabled(true);
            setupCrashHandler();
        }

        LeakCanary.install(this);

        // Calls AsyncTask.setDefaultExecutor by reflection, because it is not part of the public
        // SDK, so AsyncTask.execute without an explicit executor uses the shared ThreadPools
        // executor. If the method is missing on this platform, the error is printed and the
        // default executor stays.
        try {
            Class asyncTask = Class.forName("android.os.AsyncTask");
            Method setDefaultExecutor = asyncTask.getMethod("setDefaultExecutor", Executor.class);
            setDefaultExecutor.invoke(AsyncTask.class, ThreadPools.getExecutor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ThemeManager.init(this, 2, 0, null);

        UmengSetup.init(this);
        UmengSetup.release(this);
        // Umeng logging follows the same debug condition as the logger above.
        UmengStatistics.setLogSwitch(CommercializeSdk.Env.isDebug() || DebugUtils.isDebug());
        initAds();

        FileDownloader.setup(this);

        // Package registration, the svip listener and initServices run only in the process whose
        // name has no ':' suffix.
        if (getProcessType() == PROCESS_MAIN) {
            initServices();
            PackageManager.getInstance().register();
            CommunicationManager.getInstance().addListener(new CommunicationManager.MessageListener() {
                @Override
                public void onMessage(Message message) {
                    // On message code 1 the ad switch is reset from isSvip: ads are on exactly
                    // when isSvip is false.
                    if (message.what == 1) {
                        CommercializeSdk.getInstance().setAdEnabled(!CommunicationManager.getInstance().isSvip());
                    }
                }
            });
            // Sent after the listener is added, so a response delivered through that listener has
            // a receiver.
            CommunicationManager.getInstance().requestSvipStatus();
        }

        reportProcessType();
    }

    /**
     * Configures the ad SDK in every process that reaches it. The steps guarded by isMainProcess
     * (protection switch off, daily stats job, Wi-Fi scanning) run only in the main process. The
     * per-version install time from getInstallTime is handed to the SDK before
     * CommercializeSdk.init.
     */
    private void initAds() {

        // 首次安装时间
        CommercializeSdk.setInstallTime(getInstallTime());

        if (ProcessUtils.isMainProcess(this)) {
            ProtectionSwitch.setEnabled(false);
        }

        // The third argument is this application, which implements OnSettingChangedListener, so
        // onSettingChanged can route setting changes back into syncSettings.
        CommercializeSdk.init(this, new CommercializeConfig.Builder()
                .setPublisherId("-1")
                .setAppKey("YOUR_APP_KEY")
                .setAppSecret("YOUR_APP_SECRET")
                .setEnabled(true)
                .setBannerUnitId("-1")
                .setInterstitialUnitId("-1")
                .setNativeUnitId("-1")
                .setVideoUnitId("-1")
                .setSplashUnitId("-1")
                .setChannelId("0")
                .setBannerEntrance(17)
                .setInterstitialEntrance(18)
                .setNativeEntrance(19)
                .setVideoEntrance(11)
                .setSplashEntrance(68)
                .setExitEntrance(16)
                .build(), this);

        AdFilterManager.getInstance().setDisabledAdTypes(new int[]{23});

        AdFilterManager.getInstance().setDisabledAdTypes(new int[] {22, 23, 27});

        if (ProcessUtils.isMainProcess(this)) {
            ScheduleJobService.start(this);
            ScheduleJobService.register(new StatsReporter.DailyJob());
            WifiScanManager.getInstance().initWifi(this);
        }

        // Both drawables are cast to BitmapDrawable, so both resources must be bitmap images. A
        // vector or other drawable type would throw ClassCastException here during startup.
        AdActivityManager.getInstance().setAppInfo(getString(R.string.app_name),
                ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap(),
                "Advertisement",
                ((BitmapDrawable) getResources().getDrawable(R.drawable.commercialize_ad_icon)).getBitmap());
        // AdActivityManager receives every activity lifecycle event of this process.
        registerActivityLifecycleCallbacks(AdActivityManager.getInstance());


        // Run once at startup and again on each onSettingChanged call.
        syncSettings();

        InappAdManager.setup();
    }

    /**
     * Main-process startup: the first-start check, plugin config, the schedule service, then an
     * asynchronous preload refresh last.
     */
    private void initServices() {


        AppStartup.checkFirstStart();
        PluginConfig.init(this);
        ScheduleJobService.start(this);
        startPreload();
    }

    /**
     * Any exception from starting the refresh is swallowed, so a preload failure cannot abort
     * onCreate.
     */
    private void startPreload() {
        try {
            PreloadManager.getInstance().refreshAsync();
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Set before anything else, so getInstance already returns this object during MultiDex
        // installation and in onCreate.
        instance = this;
        super.attachBaseContext(base);
        // Follows super.attachBaseContext because MultiDex needs the base context; classes in
        // secondary dex files cannot load before this call.
        MultiDex.install(this);

        // Runs this early so the watchdog is stopped before any startup work creates objects with
        // finalizers.
        disableFinalizerWatchdog();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Releases cached ads when the system signals low memory.
        AdCacheManager.getInstance().releaseCache();
    }

    /**
     * Returns the first time this version code was seen. The key includes the version code, so
     * after an update to version 12 the key APP_INSTALL_TIME12 reads 0, now is stored and
     * returned, and later calls in that version return the stored value.
     */
    public static long getInstallTime() {
        String appInstallTimeKey = "APP_INSTALL_TIME" + getVersionCode();
        long time = SpUtils.obtain().getLong(appInstallTimeKey, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            SpUtils.obtain().save(appInstallTimeKey, time);
        }
        return time;
    }

    private void syncSettings() {
        refreshAdSettings();
    }


    /**
     * Its only effect is to update the Wi-Fi scan state, and only in the main process.
     */
    public void refreshAdSettings() {
        if (ProcessUtils.isMainProcess(this)) {
            WifiScanManager.getInstance().updateScanState();
        }
    }

    @Override
    public void onSettingChanged(String event, int type) {
        syncSettings();
    }

    /**
     * beforeHandle logs the throwable and flushes the logger before the crash proceeds. Both
     * callbacks return false.
     */
    private void setupCrashHandler() {

        CrashReporter.getInstance().init(this);

        CrashHandler.getInstance(this).install();
        CrashHandler.getInstance(this).setCallback(new CrashHandler.Callback() {
            @Override
            public boolean beforeHandle(Thread crashedThread, Throwable throwable) {
                Logger.error("Exception", throwable.getMessage(), throwable);
                Logger.flush();

                // let the logger flush before app crashes.
                SystemClock.sleep(500);
                return false;
            }

            @Override
            public boolean afterHandle(Thread crashedThread, Throwable throwable) {
                return false;
            }
        });
    }

    /**
     * Version code of this app's own package; getInstallTime keys its preference on it.
     */
    public static int getVersionCode() {
        return AppInfo.getVersionCode(AppContext.get(), AppContext.get().getPackageName());
    }


    /**
     * Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, so it is
     * added to every intent. Intents for the Google Mobile Ads AdActivity also get CLEAR_TOP, so
     * an existing instance in the task is brought forward with the activities above it closed.
     * Launch exceptions such as ActivityNotFoundException are printed and swallowed, so callers
     * get no failure signal.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = intent.getComponent();
            if (component != null && "com.google.android.gms.ads.AdActivity".equals(component
                    .getClassName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        try {
            super.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchActivityStartedInner(Activity activity) {
        super.dispatchActivityStartedInner(activity);
        if (activity != null) {
            activityStartTimes.put(activity.getClass().getName(), System.currentTimeMillis());
        }
    }

    @Override
    public void dispatchActivityStoppedInner(Activity activity) {
        super.dispatchActivityStoppedInner(activity);
        if (activity != null) {
            // Elapsed time is truncated to whole seconds and added to the class's stored total. A
            // start at 10 000 ms and a stop at 12 500 ms adds 2500 / 1000 = 2 seconds.
            Long time = activityStartTimes.get(activity.getClass().getName());
            if (time != null && time != 0) {
                long dur = (System.currentTimeMillis() - time) / 1000;
                int c = SpUtils.obtain().getInt(activity.getClass().getName(), 0) + (int) dur;
                SpUtils.obtain().save(activity.getClass().getName(), c);
            }
        }

        // Once isBackground reports true after this stop, the accumulated camera totals are
        // flushed to statistics.
        if (isBackground()) {
            reportCameraUsage();
        }
    }

    /**
     * Sums the stored seconds of every declared activity whose name contains the camera package
     * prefix and resets each to 0. The sum is reported as "campage" only if it is non-zero. For
     * example, stored totals of 30 and 12 give one report of 42, and both keys read 0 afterwards.
     */
    public static void reportCameraUsage() {
        ArrayList<String> activityNames = getActivityNames();
        if (activityNames != null && activityNames.size() > 0) {
            int cameratime = 0;
            for (String s : activityNames) {
                if (s.contains("com.melbera.camera")) {
                    int time = SpUtils.obtain().getInt(s, 0);
                    cameratime += time;
                    SpUtils.obtain().save(s, 0);
                }
            }
            if (cameratime != 0) {
                StatsReporter.reportCount("campage", cameratime);
            }
        }
    }

    /**
     * Lists activities declared in this app's manifest. Returns null, not an empty list, when the
     * package lookup fails or a runtime exception occurs, including a null activities array when
     * none are declared. Callers must therefore check for null, as reportCameraUsage does.
     */
    public static ArrayList<String> getActivityNames() {
        ArrayList<String> activityNames;

        android.content.pm.PackageManager packageManager = AppContext.get().getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getPackageName(),
                    android.content.pm.PackageManager.GET_ACTIVITIES);

            activityNames = new ArrayList<>();
            for (ActivityInfo info : packageInfo.activities) {

                activityNames.add(info.name);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException | RuntimeException e) {
            e.printStackTrace();
            activityNames = null;
        }

        return activityNames;
    }


    /**
     * Values returned by getProcessType; -1 means the name was empty or matched no known suffix.
     */
    public static final int PROCESS_MAIN = 0;
    public static final int PROCESS_SEPARATE = 1;
    public static final int PROCESS_PROCESS2 = 2;
    public static final int PROCESS_CHANNEL = 3;
    public static final int PROCESS_FILE_DOWNLOADER = 4;
    public static final int PROCESS_LEAK_CANARY = 5;

    /**
     * A name without ':' is the main process; otherwise the first suffix that matches, in the
     * order tested, decides. For example "pkg:filedownloader" gives PROCESS_FILE_DOWNLOADER and
     * "pkg:other" gives -1.
     */
    public int getProcessType() {
        int processType = -1;
        String processName = ProcessUtils.getProcessName(this);
        if (!TextUtils.isEmpty(processName)) {
            if (!processName.contains(":")) {
                processType = PROCESS_MAIN;
            } else if (processName.endsWith("separate")) {
                processType = PROCESS_SEPARATE;
            } else if (processName.endsWith("process2")) {
                processType = PROCESS_PROCESS2;
            } else if (processName.endsWith("filedownloader")) {
                processType = PROCESS_FILE_DOWNLOADER;
            } else if (processName.endsWith("leakcanary")) {
                processType = PROCESS_LEAK_CANARY;
            } else if (processName.endsWith("channel")) {
                processType = PROCESS_CHANNEL;
            }

        }
        return processType;
    }

    /**
     * Sends one "fun"/"process" statistics event per process start naming its kind; -1 and any
     * other unlisted value are reported as "unknown".
     */
    private void reportProcessType() {
        int type = getProcessType();
        String content = "unknown";
        switch (type) {
            case PROCESS_MAIN:
                content = "main";
                break;
            case PROCESS_SEPARATE:
                content = "separate";
                break;
            case PROCESS_PROCESS2:
                content = "process2";
                break;
            case PROCESS_CHANNEL:
                content = "channel";
                break;
            case PROCESS_FILE_DOWNLOADER:
                content = "filedownloader";
                break;
            case PROCESS_LEAK_CANARY:
                content = "leakcanary";
                break;
        }
        StatisticsUtils.statisics("fun", "process", new String[]{"name", content});
    }

    /**
     * On API 19 only, stops the runtime's FinalizerWatchdogDaemon, which otherwise kills the
     * process with a TimeoutException when a finalize() call runs too long. It finds stop() on the
     * daemon's superclass and the static INSTANCE field, then invokes stop on that instance. Any
     * failure, including a runtime without these members, is printed and ignored.
     */
    private void disableFinalizerWatchdog() {
        if (SystemUtils.getSdkVersion() == Build.VERSION_CODES.KITKAT) {
            try {
                Class FinalizerWatchdogDaemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = FinalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                Field field = FinalizerWatchdogDaemon.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                Object finalizerWatchdogDaemon = field.get(null);
                method.invoke(finalizerWatchdogDaemon);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Returns the label the package manager shows for this application, read from its own
     * ApplicationInfo.
     */
    public static String getAppName() {
        android.content.pm.PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getInstance().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getInstance().getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);

        return appName;
    }

}
