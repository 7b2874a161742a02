/*
 * Routes a GifBox click to one of two actions by a stored flag: with the flag set, the Wi-Fi scan
 * is launched; without it, the box ad is shown.
 */
package com.melbera.storeplugin.core;

import android.app.Activity;

import com.melbera.storeplugin.prefs.SpHelper;
import com.superpro.commercialize.box.ad.BoxAd;
import com.superpro.wifiscan.function.wifi.WifiScanLauncher;

public class GifBoxHelper {
    private static final String TAG = GifBoxHelper.class.getName();

    private static boolean gifBoxClicked;

    static {
        // Read once when the class loads; this class never writes it back.
        gifBoxClicked = SpHelper.getGlobal().getBoolean("is_gifbox_clicked", false);
    }

    public static boolean isGifBoxClicked() {
        return gifBoxClicked;
    }

    /**
     * True only when something was launched or shown; false means the chosen path was unavailable,
     * with no fallback to the other.
     */
    public static boolean handleGifBoxClick(Activity activity) {
        if (isGifBoxClicked()) {
            if (WifiScanLauncher.getInstance().canLaunch()) {
                WifiScanLauncher.getInstance().launch();
                return true;
            }
            return false;
        } else {
            if (BoxAd.isAvailable()) {
                BoxAd.show(activity);
                return true;
            }
            return false;
        }
    }

}
