/*
 * Tests the ad code against strategies written straight into StrategyManager. It checks how
 * strategy JSON is parsed into a config and how placement rules are counted. It checks that a
 * switched-off strategy refuses requests and that the per-entrance daily limit and the global
 * one-minute gap are kept. It checks the launch of the interstitial activity with its extras and
 * that a back press shows a box ad when one is available. Limits live in SpHelper's global
 * preferences under keys ending in the entrance name, apart from the global last-show time.
 */
package com.melbera.storeplugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.b1.b2.b3.ui.activity.InterstitialDailySentenceActivity;
import com.melbera.storeplugin.PluginTestCase;
import com.melbera.storeplugin.R;
import com.melbera.storeplugin.activity.FilterPreviewActivity;
import com.melbera.storeplugin.prefs.SpHelper;
import com.superpro.commercialize.box.ad.BoxAd;
import com.superpro.commercialize.strategy.online.StrategyManager;
import com.superpro.commercialize.util.CallbackTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends PluginTestCase {

    /**
     * Stores the JSON as the strategy of the config id and reads the config back, so each call
     * shows what the newest JSON parses to.
     */
    private static AdConfigParser.AdConfig strategy(int configId, String json) throws Exception {
        StrategyManager.getInstance().putStrategy(configId, new JSONObject(json));
        return InappAdManager.getInstance().getFunConfig(configId);
    }

    /**
     * Asks for a banner with ad id "-1" and the config currently held for the id; the result says
     * whether the request went ahead.
     */
    private static boolean requestBanner(int configId) {
        return InappAdManager.getInstance().requestAd(configId, "-1", "category_layout", "filter",
                InappAdManager.getInstance().getFunConfig(configId));
    }

    @Test
    public void strategyJsonIsParsedIntoTheConfigAndReloadedWhenItChanges() throws Exception {
        // Lenient parsing: " 3 " is trimmed and read as minutes, 180000 ms, and the unreadable "x"
        // for ad_max gives 99. In "a1, ,a3" the blank middle id falls back to the given default,
        // and banuser "1,4" combines to 5.
        AdConfigParser.AdConfig config = strategy(73, "{\"ad_switch\": 1, \"ad_click\": \"5\", \"ad_interval\": \" 3 \","
                + " \"ad_max\": \"x\", \"ad_id\": \"a1, ,a3\", \"ad_delaytime\": \"0\", \"banuser\": \"1,4\"}");
        assertTrue(config.isAdEnabled());
        assertEquals(5, config.getClickAction());
        assertEquals(3 * 60 * 1000L, config.getIntervalMillis());
        assertEquals(99, config.getMaxCount());
        assertEquals("a1", config.getAdIdOrDefault("-1"));
        assertEquals("-1", config.getAdIdAtOrDefault(1, "-1"));
        assertEquals("a3", config.getAdIdAtOrDefault(2, "-1"));
        assertEquals(0L, config.getDelayMillis());
        assertEquals(5, config.getBanUserFlag());

        // Entries are split at commas: "3" is a single and "5 : 2" and "7:1:9" are pairs, while
        // "x" counts as neither.
        PlacementRuleList rules = PlacementRuleList.parse("3, 5 : 2, x, 7:1:9");
        assertEquals(1, rules.singleCount);
        assertEquals(2, rules.pairCount);

        // A new JSON replaces the old strategy, so fields missing from it do not carry over.
        assertFalse(strategy(73, "{\"ad_switch\": 0}").isAdEnabled());
        assertEquals(1, strategy(73, "{\"ad_click\": \"3\"}").getClickAction());
    }

    @Test
    public void requestAdRefusesWhenSwitchedOff() throws Exception {
        // With no strategy stored for 74, the default lets the request through.
        assertTrue(requestBanner(74)); // no config: the default strategy
        strategy(74, "{\"ad_switch\": 0}");
        assertFalse(requestBanner(74));
        strategy(74, "{\"ad_switch\": 1}");
        assertTrue(requestBanner(74));
    }

    @Test
    public void fallbackLimitAllowsFiveShowsADayAndResetsOnANewDay() {
        // The show limits are kept under keys ending in "apply", the entrance name given here.
        InterstitialAdController controller = new InterstitialAdController("apply", "-1", 81);
        SpHelper sp = SpHelper.getGlobal();
        sp.putLong("AD_DAILY_SHOW_AD_PREV_TIME" + "apply", System.currentTimeMillis());
        sp.putInt("AD_SHOW_AD_COUNT" + "apply", 4);
        // Same day: a count of 4 is still under the fallback limit, while 5 reaches it.
        assertTrue(controller.checkShowLimit(0));
        sp.putInt("AD_SHOW_AD_COUNT" + "apply", 5);
        assertFalse(controller.checkShowLimit(0));
        // A previous show a day back starts a new day, so the show is allowed and the stored count
        // resets to 0.
        sp.putLong("AD_DAILY_SHOW_AD_PREV_TIME" + "apply", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        assertTrue(controller.checkShowLimit(0));
        assertEquals(0, sp.getInt("AD_SHOW_AD_COUNT" + "apply"));
    }

    @Test
    public void showLaunchesTheAdItsCloseRunsTheCallbackOnceAndAMinuteMustPass() {
        final int[] runs = {0};
        CallbackTask task = new CallbackTask(1) {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        InterstitialAdController controller = new InterstitialAdController("apply", "-1", 81);
        controller.putExtra("title_string", "Store");
        controller.loadAd();
        // Showing only launches the ad activity with the layout and title extras; the callback
        // waits for the close.
        assertTrue(controller.showAd(task, "filter"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialDailySentenceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.layout.commercialize_ad_style_4, intent.getIntExtra("layout_id", 0));
        assertEquals("Store", intent.getStringExtra("title_string"));
        assertEquals(0, runs[0]);
        ActivityController<InterstitialDailySentenceActivity> ad = Robolectric.buildActivity(InterstitialDailySentenceActivity.class, intent).setup();
        // Creating the ad activity reports the interstitial with the entrance name given to
        // showAd.
        assertTrue(reported("fun/interstitial entrance=filter"));
        ad.destroy();
        // Closing runs the callback once, so the count goes from 0 to 1.
        task.onAdClosed();
        assertEquals(1, runs[0]);

        controller.loadAd();
        // A second show right away is refused; moving the global last-show time, whose key has no
        // entrance suffix, 61 s back allows it again.
        assertFalse(controller.showAd(task, "filter"));
        SpHelper.getGlobal().putLong("ALL_AD_DAILY_SHOW_AD_PREV_TIME", System.currentTimeMillis() - 61 * 1000L);
        assertTrue(controller.showAd(task, "filter"));
    }

    /**
     * Unlike an exact count, this matches on prefix and returns at the first hit.
     */
    private static boolean reported(String prefix) {
        for (String event : com.umeng.statistics.StatisticsUtils.EVENTS) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backWithABoxAdShowsItAndKeepsThePage() {
        ActivityController<FilterPreviewActivity> page = Robolectric.buildActivity(FilterPreviewActivity.class).setup();
        BoxAd.setAvailable(true);
        try {
            // With a box ad available, back shows it and the page stays open; the finally clears
            // the flag so the second back finishes the page.
            page.get().onBackPressed();
            assertFalse(page.get().isFinishing());
        } finally {
            BoxAd.setAvailable(false);
        }
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }
}
