// Stand-in for the ad SDK's full-screen ad launcher: starts the given ad activity with the ad's
// key, layout and options.
package com.superpro.commercialize.ad;

import android.content.Context;
import android.content.Intent;

import com.allinone.ads.Ad;

public class AdActivityLauncher {

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context, Class activityClass) {
            this.context = context;
            intent = new Intent(context, activityClass);
        }

        public Intent getIntent() {
            return intent;
        }

        public Builder setCancelable(boolean cancelable) {
            intent.putExtra("cancelable", cancelable);
            return this;
        }

        public Builder setAdKey(String key) {
            intent.putExtra("ad_key", key);
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            intent.putExtra("layout_id", layoutId);
            return this;
        }

        public Builder setDefaultImage(int resId) {
            intent.putExtra("default_res_id", resId);
            return this;
        }

        public boolean show(Object ad) {
            if (!(ad instanceof Ad)) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
