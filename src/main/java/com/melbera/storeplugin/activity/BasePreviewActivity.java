/*
 * Base activity for the plug-in's preview pages, which talks to the host app through
 * CommunicationManager. On create it shows the guide if needed, registers for host messages, shows
 * the ApplyAd, hides the two star ad views, reports the visit and tells the host the detail page
 * opened. Subclasses call startSaving, which shows a non-cancelable spinner and asks the host to
 * apply the item. The spinner closes when the host answers with code 3, after 10 seconds, or on
 * onStop. Subclasses must set their content view before calling super.onCreate, because
 * hideAdViews looks up views in it.
 */
package com.melbera.storeplugin.activity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melbera.storeplugin.R;
import com.melbera.storeplugin.core.ApplyAd;
import com.melbera.storeplugin.core.GifBoxHelper;
import com.melbera.storeplugin.model.CommunicationManager;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.util.PluginConfig;
import com.rey.material.widget.ProgressView;

/**
 * Receives host replies through onMessage while registered, from onCreate until onDestroy.
 */
public class BasePreviewActivity extends Activity implements CommunicationManager.MessageListener{
    private ProgressDialog progressDialog;
    /**
     * Created on the thread building the activity (the main thread), so dismissRunnable runs
     * there; onDestroy drops anything still queued.
     */
    private Handler handler = new Handler();
    private ProgressView progressView ;
    /**
     * True from showProgressDialog until dismissProgressDialog; startSaving returns early while it
     * is set, so a second tap sends no second request.
     */
    private boolean loading;
    protected PluginGuideManager guideManager;
    protected ApplyAd applyAd;
    protected View gifAdView;
    protected View wifiAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        guideManager = PluginGuideManager.getInstance();
        if(guideManager.shouldShowGuide()) {
            guideManager.show(this);
        }
        // Registration is undone in onDestroy; without that the singleton would keep calling this
        // finished activity.
        CommunicationManager.getInstance().addListener(this);

        applyAd = new ApplyAd();

        applyAd.show();
        // findViewById returns null when no content view is set yet, and setVisibility would then
        // throw.
        hideAdViews();
        StatsReporter.reportFunDetail("detail_in", "where", getString(R.string.app_name));
        sendDetailMessage();

    }

    // Tells the host app that the detail page was opened (message code 4)
    private void sendDetailMessage() {
        // The send waits until the host connection is up. If no messenger is available by then,
        // or the plug-in has no item, nothing is sent and no error is reported.
        CommunicationManager.getInstance().connect(new Runnable() {
            @Override
            public void run() {
                Messenger messenger = CommunicationManager.getInstance().getMessenger();
                // Unlike startSaving, this also checks the store bean, so a plug-in without an
                // item opens silently.
                if(messenger != null && PluginConfig.getStoreBean() != null) {
                    Message msg = CommunicationManager.getInstance().createMessage();
                    msg.what = 4;
                    Bundle data = new Bundle();
                    data.putString("BUNDLE_KEY_STORE_BEAN", PluginConfig.getStoreBean().toJson());
                    data.putInt("BUNDLE_KEY_DATA_TYPE", PluginConfig.getDataTypeId());
                    data.putString("BUNDLE_KEY_PLUGIN_NAME", getPackageName());
                    msg.setData(data);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void hideAdViews() {
        gifAdView = findViewById(R.id.ad_star_gif);
        wifiAdView = findViewById(R.id.ad_star_wifi);
        gifAdView.setVisibility(View.GONE);
        wifiAdView.setVisibility(View.GONE);
    }

    private AnimatorSet animatorSet;

    /**
     * Cancels a running animator set first, then lets GifBoxHelper react; true means the helper
     * took over the event.
     */
    private boolean tryShowGifBox() {
        if(animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        return GifBoxHelper.handleGifBoxClick(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The result is ignored here, since leaving the page cannot be stopped; only onBackPressed
        // uses it.
        tryShowGifBox();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        CommunicationManager.getInstance().removeListener(this);
        guideManager.dismiss();
        applyAd.reset();

    }

    @Override
    public void onBackPressed() {
        // Back only closes the page when GifBoxHelper did not take over the press.
        if (!tryShowGifBox()) {
            super.onBackPressed();
        }
    }

    private void showProgressDialog() {
        // Set even if the dialog is already showing, so the guard in startSaving holds either way.
        loading = true;
        if (progressDialog == null || !progressDialog.isShowing()) {
            // The dialog and its ProgressView are built once and reused on later saves.
            if (progressDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
                progressView = (ProgressView) view.findViewById(R.id.save_progress);
                progressDialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                layoutParams.gravity = Gravity.CENTER;
                // Content is set after show() because ProgressDialog installs its own layout when
                // first shown; setting it afterwards replaces that with the custom spinner view.
                progressDialog.show();
                progressDialog.setContentView(view, layoutParams);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, including from onStop or a host reply, cancels the
                        // pending 10-second timeout.
                        handler.removeCallbacks(dismissRunnable);
                    }
                });
            } else {
                progressDialog.show();
            }
            progressView.start();
            // Hide the dialog automatically if the host does not answer in time
            handler.postDelayed(dismissRunnable, 10000L);
        }
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgressDialog();
        }
    };

    /**
     * Clears the flag and the timeout even when no dialog is showing, so it can be called from any
     * state.
     */
    private void dismissProgressDialog() {
        loading = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressView.stop();
        }
        handler.removeCallbacks(dismissRunnable);
    }


    // Asks the host app to apply the item (message code 3)
    protected void startSaving() {
        if(loading) {
            return;
        }
        showProgressDialog();
        CommunicationManager.getInstance().connect(new Runnable() {
            @Override
            public void run() {
                Messenger messenger = CommunicationManager.getInstance().getMessenger();
                // With no messenger nothing is sent and the spinner stays until the 10-second
                // timeout clears it.
                if(messenger != null) {
                    Message msg = CommunicationManager.getInstance().createMessage();
                    msg.what = 3;
                    Bundle data = new Bundle();
                    data.putString("BUNDLE_KEY_STORE_BEAN", PluginConfig.getStoreBean().toJson());
                    data.putInt("BUNDLE_KEY_DATA_TYPE", PluginConfig.getDataTypeId());
                    data.putString("BUNDLE_KEY_PLUGIN_NAME", getPackageName());
                    msg.setData(data);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the page closes the spinner and unlocks startSaving, so a save can be started
        // again on return.
        dismissProgressDialog();
    }

    @Override
    public void onMessage(Message msg) {
        if(msg != null) {
            switch (msg.what) {
                // Code 3 is the host's reply to the apply request sent by startSaving.
                case 3:
                    dismissProgressDialog();
                    break;
            }
        }
    }
}
