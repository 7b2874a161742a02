// Stand-in for the ad SDK's full-screen ad activity: shows the placeholder ad in the given layout,
// with the optional title and icon extras and a close button; tells the ad when it is shown and
// closed.
package com.b1.b2.b3.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinone.ads.Ad;
import com.superpro.commercialize.ad.AdPool;

public class InterstitialDailySentenceActivity extends Activity {
    private Ad ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int iconId = getIntent().getIntExtra("icon_id", 0);
        if (iconId != 0) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(iconId);
            root.addView(icon);
        }
        String title = getIntent().getStringExtra("title_string");
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            root.addView(titleView);
        }
        int layoutId = getIntent().getIntExtra("layout_id", 0);
        if (layoutId != 0) {
            LayoutInflater.from(this).inflate(layoutId, root, true);
        }
        Button close = new Button(this);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
        ad = (Ad) AdPool.getInstance().getAd(getIntent().getStringExtra("ad_key"));
        if (ad != null) {
            ad.shown();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("cancelable", true)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.closed();
        }
    }
}
