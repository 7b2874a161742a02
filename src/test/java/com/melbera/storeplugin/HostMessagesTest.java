/*
 * Robolectric tests of the plug-in's messages with the host through PluginSupportService, whose
 * RECEIVED list holds the messages it got and whose svip answer is set with setSvip. They cover
 * svip status turning in-app ads off and on, and the detail-opened message from the preview page.
 * They also cover the apply flow through an interstitial and a progress dialog, and the guide
 * dialog closing when the host package is added.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.b1.b2.b3.ui.activity.InterstitialDailySentenceActivity;
import com.melbera.camera.service.PluginSupportService;
import com.melbera.storeplugin.activity.FilterPreviewActivity;
import com.melbera.storeplugin.core.InappAdManager;
import com.melbera.storeplugin.model.CommunicationManager;
import com.melbera.storeplugin.model.PackageManager;
import com.melbera.storeplugin.util.PluginConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HostMessagesTest extends PluginTestCase {

    /**
     * Counts the messages in RECEIVED whose what equals the given code.
     */
    private static int received(int what) {
        int n = 0;
        for (Message m : PluginSupportService.RECEIVED) {
            if (m.what == what) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void svipStatusFromTheHostTurnsAdsOffAndOn() {
        PluginSupportService.setSvip(true);
        idle(5000); // AppApplication's request binds the host after 4 s
        assertTrue(CommunicationManager.getInstance().isSvip());
        // While svip is on, requestAd for config 73 returns false. Once the status is refreshed to
        // off, the same request returns true.
        assertFalse(InappAdManager.getInstance().requestAd(73, "-1", "category_layout", "filter", null));

        PluginSupportService.setSvip(false);
        // The new status is not pushed: requestSvipStatus must be called, and idle(10) lets the
        // reply be handled.
        CommunicationManager.getInstance().requestSvipStatus();
        idle(10);
        assertFalse(CommunicationManager.getInstance().isSvip());
        assertTrue(InappAdManager.getInstance().requestAd(73, "-1", "category_layout", "filter", null));
    }

    @Test
    public void previewPageTellsTheHostItsDetailWasOpened() {
        FilterPreviewActivity page = Robolectric.setupActivity(FilterPreviewActivity.class);
        idle(5000);
        Message detail = null;
        for (Message m : PluginSupportService.RECEIVED) {
            // Keeps the last message with what 4, the detail-opened message.
            detail = m.what == 4 ? m : detail;
        }
        assertNotNull(detail);
        assertEquals(PluginConfig.getStoreBean().toJson(), detail.getData().getString("BUNDLE_KEY_STORE_BEAN"));
        // Data type 1 is "filter", the same as PluginConfig.getDataTypeId gives.
        assertEquals(1, detail.getData().getInt("BUNDLE_KEY_DATA_TYPE"));
        assertEquals(page.getPackageName(), detail.getData().getString("BUNDLE_KEY_PLUGIN_NAME"));
    }

    @Test
    public void applyAsksTheHostOnceAndItsReplyClosesTheProgress() {
        // With the host installed no guide dialog is shown, so the latest dialog after the
        // interstitial is the progress dialog.
        installHost();
        FilterPreviewActivity page = Robolectric.setupActivity(FilterPreviewActivity.class);
        idle(5000);
        page.findViewById(R.id.iv_category_download).performClick();
        // The "apply" interstitial stands in front; saving starts when it is closed.
        Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialDailySentenceActivity.class.getName(), ad.getComponent().getClassName());
        // Setting up and destroying the interstitial activity stands for closing the ad, which
        // starts saving and shows the progress dialog.
        Robolectric.buildActivity(InterstitialDailySentenceActivity.class, ad).setup().destroy();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // A second click while saving sends no new request: only one message with what 3 arrives,
        // and the host's reply closes the progress dialog.
        page.findViewById(R.id.iv_category_download).performClick();
        idle(10);
        assertEquals(1, received(3));
        assertFalse(progress.isShowing());
    }

    @Test
    public void guideShowsWhileTheHostIsMissingAndGoesWhenItIsAdded() {
        Robolectric.setupActivity(FilterPreviewActivity.class);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());

        installHost();
        // The package-added broadcast is delivered by calling onReceive directly, which the test
        // expects to reach the guide's package listener and dismiss the guide.
        PackageManager.getInstance().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + HOST)));
        assertFalse(guide.isShowing());

        // After the reset, a new page opened with the host installed shows no alert dialog at all.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(FilterPreviewActivity.class);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
