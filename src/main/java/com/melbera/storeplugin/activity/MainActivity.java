/*
 * Loading screen that starts the plug-in. It refreshes preloaded data, opens a helper activity in
 * the host app, starts a host service after one second and asks for the SVIP status after two. A
 * splash ad and an 8-second progress bar run meanwhile; when the 8 seconds end, the page either
 * just finishes, if the user left, or opens the preview page for the configured data type,
 * directly or after the splash ad, and then finishes. Back presses are ignored.
 */
package com.melbera.storeplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melbera.storeplugin.R;
import com.melbera.storeplugin.core.SplashAd;
import com.melbera.storeplugin.model.CommunicationManager;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.preload.PreloadManager;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.view.LoadingView;
import com.superpro.commercialize.util.CallbackTask;

public class MainActivity extends Activity {

    private LoadingView loadingView;

    private PluginGuideManager guideManager;
    /**
     * True between onResume and onStop, i.e. while the screen is in the foreground.
     */
    private boolean resumed ;
    private Handler handler = new Handler();
    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreloadManager.getInstance().refreshAsync();
        setContentView(R.layout.activity_main);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        guideManager = PluginGuideManager.getInstance();

        startCameraServices();

        splashAd = new SplashAd();
        splashAd.show();
        // The same 8000ms as the timer below, so the bar reaches 100 when the timer fires.
        startLoading(8000L);

        // After loading, open the preview page, or just close if the user left
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user left during loading, so no preview page is opened and any pending posts
                // are dropped.
                if(!resumed) {
                    handler.removeCallbacksAndMessages(null);
                    finish();
                } else {
                    CallbackTask callback = new CallbackTask(1) {

                        @Override
                        public void run() {
                            loadingView.setProgress(100);
                            openPreviewPage();
                            finish();
                        }
                    };
                    // Without a splash ad, or when showAd returns false, the preview opens at
                    // once; otherwise it is not opened here.
                    if(splashAd == null || !splashAd.showAd(callback, getString(R.string.app_name))) {
                        callback.invoke();
                    }
                }
            }
        },8000L);
        StatsReporter.reportFunDetail("loading_in", "where", getString(R.string.app_name));

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the service start, status request and timer if the screen closes early.
        handler.removeCallbacksAndMessages(null);
        if(splashAd != null) {
            splashAd.reset();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;

    }

    private void startCameraServices() {
        Intent intent = new Intent();
        // Starts the host's activity in a new task without a transition; a failure such as a
        // missing host package is only printed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClassName(guideManager.getHostPackage(), "com.melbera.camera.service.TempActivity");
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service start and the status request are spaced one second apart after the host
        // activity is launched; a failed service start is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(guideManager.getHostPackage(), "com.melbera.camera.service.PluginSupportService");
                    startService(intent);
                } catch (Exception e) {

                }
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommunicationManager.getInstance().requestSvipStatus();
            }
        },2000L);

    }

    /**
     * Empty on purpose in effect: the loading screen cannot be left with Back.
     */
    @Override
    public void onBackPressed() {
    }

    private void openPreviewPage() {
        // Filter and background items share FilterPreviewActivity; sticker and template items get
        // their own pages, and any other name throws.
        if (TextUtils.equals(PluginConfig.getDataTypeName(), "filter")) {
            startActivity(new Intent(this, FilterPreviewActivity.class));
        } else if (TextUtils.equals(PluginConfig.getDataTypeName(), "sticker")) {
            startActivity(new Intent(this, StickerPreviewActivity.class));
        } else if (TextUtils.equals(PluginConfig.getDataTypeName(), "background")) {
            startActivity(new Intent(this, FilterPreviewActivity.class));
        }else if(TextUtils.equals(PluginConfig.getDataTypeName(), "template")) {
            startActivity(new Intent(this, TemplatePreviewActivity.class));
        } else {
            throw new NullPointerException("no store_data_bean");
        }
    }

    /**
     * Resets the bar, then animates it to 100 over the given duration in milliseconds.
     */
    private void startLoading(long duration) {
        loadingView.reset();
        loadingView.setProgress(100,duration);
    }
}
