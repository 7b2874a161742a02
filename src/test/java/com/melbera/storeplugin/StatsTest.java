/*
 * Covers the statistics side of the application. It checks per-activity time totals kept in
 * SpUtils under the activity's class name, wifi-scan bus events turned into reports, and
 * restriction switching scanning off. It also checks that the install time is stored once and that
 * a daily job reports once per day of main-looper time. Reports are read from
 * StatisticsUtils.EVENTS, which the base class clears after each test.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melbera.storeplugin.activity.MainActivity;
import com.melbera.storeplugin.core.WifiScanManager;
import com.superpro.commercialize.state.RestrictionState;
import com.superpro.wifiscan.eventbus.event.OnWifiScanEvent;
import com.superpro.wifiscan.function.wifi.WifiScanLauncher;
import com.superpro.wifiscan.function.wifi.WifiScanner;
import com.umeng.statistics.StatisticsUtils;
import com.umeng.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StatsTest extends PluginTestCase {

    /**
     * Counts exact matches, not prefixes, so each repeated report counts on its own; it returns 0
     * when none match.
     */
    private static int reported(String event) {
        int n = 0;
        for (String e : StatisticsUtils.EVENTS) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startedSecondsOfAnActivityAreAddedToItsTotalWhenItStops() throws Exception {
        String name = MainActivity.class.getName();
        // The first start in a JVM takes seconds of its own, so the second start is measured.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // Read after the first stop, so the baseline already holds the first start's seconds and
        // only the second start is compared.
        int before = SpUtils.obtain().getInt(name, 0);
        main.restart();
        // 1.5 s of wall-clock time must add exactly one to the stored total.
        Thread.sleep(1500);
        main.stop();
        assertEquals(before + 1, SpUtils.obtain().getInt(name, 0));
    }

    @Test
    public void activitiesAreStillTimedWhenOnCreateReturnedEarly() {
        // Without its own package info, AppInfo.init throws and onCreate returns early.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        // A second AppApplication attached to the test app's base context, so its onCreate runs
        // again under the package manager that now lacks the package.
        AppApplication early = new AppApplication();
        early.attachBaseContext(app.getBaseContext());
        early.onCreate();
        MainActivity main = new MainActivity();
        // The inner dispatch methods are called directly with an activity that was never created;
        // the total becomes 0 instead of staying absent, which the -1 default would show.
        early.dispatchActivityStartedInner(main);
        early.dispatchActivityStoppedInner(main);
        assertEquals(0, SpUtils.obtain().getInt(MainActivity.class.getName(), -1));
    }

    @Test
    public void wifiScanEventsOnTheBusAreReported() {
        // Each post reports at once, and each state has its own event string, one report per post.
        WifiScanner.getEventBus().post(new OnWifiScanEvent(OnWifiScanEvent.State.WIFI_RISKY));
        WifiScanner.getEventBus().post(new OnWifiScanEvent(OnWifiScanEvent.State.START_SCAN));
        assertEquals(1, reported("fun/wifi action=risky"));
        assertEquals(1, reported("fun/wifi action=start_scan"));
    }

    @Test
    public void restrictionTurnsScanningOff() {
        try {
            RestrictionState.setRestricted(true);
            // canLaunch follows the state set by the last updateScanState, so each change of the
            // flag needs this call; the finally puts the flag back before the second check.
            WifiScanManager.getInstance().updateScanState();
            assertFalse(WifiScanLauncher.getInstance().canLaunch());
        } finally {
            RestrictionState.setRestricted(false);
        }
        WifiScanManager.getInstance().updateScanState();
        assertTrue(WifiScanLauncher.getInstance().canLaunch());
    }

    @Test
    public void installTimeIsKeptFromTheFirstLaunchOfThisVersion() throws Exception {
        // The first call stores the time under APP_INSTALL_TIME1; after 5 ms the same value comes
        // back, so it is read, not taken again.
        long first = AppApplication.getInstallTime();
        Thread.sleep(5);
        assertEquals(first, AppApplication.getInstallTime());
        assertEquals(first, SpUtils.obtain().getLong("APP_INSTALL_TIME1", 0));
    }

    @Test
    public void dailyJobReportsOnceADay() {
        // A day and a minute of main-looper time; at least one report is allowed over this first
        // span.
        idle(24 * 60 * 60 * 1000L + 60 * 1000L);
        assertTrue(reported("fun/daily action=active") >= 1);
        StatisticsUtils.EVENTS.clear();
        // An hour more gives no report, while a further full day gives exactly one.
        idle(60 * 60 * 1000L);
        assertEquals(0, reported("fun/daily action=active"));
        idle(24 * 60 * 60 * 1000L);
        assertEquals(1, reported("fun/daily action=active"));
    }
}
