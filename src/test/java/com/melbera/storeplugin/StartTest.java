/*
 * Checks the loading screen's timing with the host bound by the base class. At 8 s it starts the
 * splash interstitial, the filter preview page starts only once that ad is destroyed, and then the
 * loading screen finishes. A loading screen that is paused and stopped before 8 s finishes without
 * starting any preview page.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.b1.b2.b3.ui.activity.InterstitialExtend3Activity;
import com.melbera.storeplugin.activity.FilterPreviewActivity;
import com.melbera.storeplugin.activity.MainActivity;
import com.umeng.statistics.StatisticsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends PluginTestCase {

    /**
     * Drains Robolectric's queue of started intents, since each getNextStartedActivity call
     * removes one, and returns their class names in start order. It returns an empty list when
     * nothing started, and calling it just to discard earlier starts is also how the test empties
     * the queue.
     */
    private static List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void loadingScreenOpensThePreviewPageOfTheItemsTypeAfterEightSecondsAndTheSplashAd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The application's creation has already reported the main-process event before any
        // activity exists.
        assertTrue(StatisticsUtils.EVENTS.contains("fun/process name=main"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_view).getVisibility());

        // 7.9 s is just short of the 8 s wait, so the screen must not have finished yet.
        idle(7900);
        assertFalse(main.isFinishing());
        // Discards what started so far, so the next intent read after 8.1 s is the one started at
        // the 8 s mark.
        startedActivities();
        idle(200);
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialExtend3Activity.class.getName(), splash.getComponent().getClassName());
        assertFalse(startedActivities().contains(FilterPreviewActivity.class.getName()));

        // Taking the splash through setup to destroy closes it, and only that lets the preview
        // page start and the loading screen finish.
        Robolectric.buildActivity(InterstitialExtend3Activity.class, splash).setup().destroy();
        assertTrue(startedActivities().contains(FilterPreviewActivity.class.getName()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadingScreenLeftEarlyOnlyFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Leaving before the wait ends; 9 s is then well past it.
        controller.pause().stop();
        idle(9000);
        assertTrue(controller.get().isFinishing());
        for (String name : startedActivities()) {
            assertFalse(name, name.contains("Preview"));
        }
    }
}
