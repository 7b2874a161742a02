// Stand-in for the ad SDK's gift-box ad: available only once set so (no box ads are served
// here); shown as a plain dialog.
package com.superpro.commercialize.box.ad;

import android.app.Activity;
import android.app.AlertDialog;

public class BoxAd {
    private static boolean available;

    public static void setAvailable(boolean value) {
        available = value;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
    }
}
