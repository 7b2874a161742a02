// Stand-in for the ad SDK's intent factory: an intent that names the cached ad.
package com.superpro.commercialize.ad;

import android.content.Intent;

import com.allinone.ads.Ad;

public class AdIntentFactory {
    public static Intent createIntent(String adCacheKey, Ad ad) {
        Intent intent = new Intent();
        intent.putExtra("ad_key", adCacheKey);
        return intent;
    }
}
