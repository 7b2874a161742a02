/*
 * Shows the details page for the store sticker pack held by PluginConfig, or closes at once when
 * there is none. onCreate binds the pack's name, preview pager and sticker grid, plays an entrance
 * animation, and starts two ad requests. The layout ad slides into a container above the grid, and
 * the preview ad is handed to the sticker popup, including a popup that is already open when it
 * arrives. Tapping a grid cell opens one popup at a time, and the download button either shows the
 * guide or starts saving. onDestroy releases both ads and nulls their requests, so late load
 * callbacks do nothing.
 */
package com.melbera.storeplugin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.melbera.storeplugin.R;
import com.melbera.storeplugin.core.AdConfigParser;
import com.melbera.storeplugin.core.AdRequest;
import com.melbera.storeplugin.core.InappAdManager;
import com.melbera.storeplugin.bean.AdItemBean;
import com.melbera.storeplugin.adapter.PreviewPagerAdapter;
import com.melbera.storeplugin.adapter.StickerAdapter;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.util.AnimUtils;
import com.melbera.storeplugin.util.ImageLoader;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.util.ScreenUtils;
import com.melbera.storeplugin.view.StickerPopup;
import com.store.module.StoreOnlineBean;
import com.superpro.commercialize.ad.AdCenter;
import com.superpro.commercialize.util.CubicBezierInterpolator;
import com.superpro.commercialize.util.CallbackTask;

import java.util.ArrayList;

/**
 * The fields are written by bindViews and by the ad listeners, and are read by the click handlers
 * and by onDestroy.
 */
public class StickerPreviewActivity extends BasePreviewActivity implements View.OnClickListener{
    private RelativeLayout downloadButton;
    private ViewGroup adContainer;
    private GridView stickerGrid;
    private ScrollView scrollView;
    private TextView nameView;
    private ArrayList<View> previewViews;
    private ViewPager previewPager;
    private View contentLayout;
    private StoreOnlineBean sticker;
    protected PreviewPagerAdapter pagerAdapter;
    private StickerAdapter stickerAdapter;
    private StickerPopup stickerPopup;
    private AdItemBean layoutAd;
    private View layoutAdView;
    /**
     * Guards the grid click so that only one StickerPopup is open at a time; the popup's dismiss
     * listener resets it.
     */
    private boolean popupShowing = false;
    private AdRequest layoutAdRequest;
    private AdItemBean popupAd;
    private AdRequest previewAdRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content views exist by the time the base
        // class runs.
        setContentView(R.layout.sticker_details);
        super.onCreate(savedInstanceState);
        showSticker();
        // Runs even when showSticker has called finish(); loadPreviewAd then sees a null sticker
        // and does nothing.
        loadPreviewAd();
    }

    private void showSticker() {
        // The pack comes from PluginConfig rather than from the intent; a null value means there
        // is nothing to show.
        sticker = PluginConfig.getStoreBean();
        if (sticker != null) {
            bindViews();
            playEnterTransition();
            loadLayoutAd();
        } else {
            finish();
        }
    }

    private void loadLayoutAd() {
        // Skips the request when an ad that still has content is already held.
        if (layoutAd == null || !layoutAd.hasAd()) {
            String name = sticker.getName();
            String adId = "-1";
            // Function config 73 drives both the request decision and the click action. When the
            // config is null, the touch type stays 1 and the ad id stays "-1".
            AdConfigParser.AdConfig config = InappAdManager.getInstance().getFunConfig(73);
            final boolean willShowAd = InappAdManager.getInstance().requestAd(73, "-1", "sticker_layout", "sticker", config);
            if (willShowAd) {
                int touchType = 1;
                if (config!=null){
                    touchType = config.getClickAction();
                    adId = config.getAdIdAtOrDefault(0, "-1");
                }
                Context context = AppContext.get();
                // The request object is created once and reused on later calls, so its "name"
                // parameter keeps the first pack's name; only the listener is replaced each time.
                if (layoutAdRequest == null){
                    layoutAdRequest = new AdRequest("sticker_layout",  adId, 73);
                    layoutAdRequest.putParam("name", name);
                }
                final AdCenter.Builder builder = AdCenter.getInstance().newBuilder();
                builder.setPlacement("sticker_layout")
                        .setBannerSize(context, 300, 50)
                        .enableBanner(context).setNativeSize(context, 300, 80)
                        .setAdvancedNativeSize(context, 300, 80).enableNative(context)
                        .enableInterstitial(context).enableRewarded(context)
                        .enableOffer(context)
                        .enableDefault(context);
                // A final copy is needed because the anonymous listener captures the value.
                final int finalTouchType = touchType;
                layoutAdRequest.setListener((new AdRequest.Listener() {
                    @Override
                    public void onLoaded(String s) {
                        // After releaseLayoutAd the request is null, so a result that arrives late
                        // after onDestroy is ignored.
                        if (layoutAdRequest!=null) {
                            String data = layoutAdRequest.getAdData();
                            // With no ad data, AdCenter is asked to reload the same placement
                            // instead of showing anything.
                            if (data == null) {
                                AdCenter.getInstance().reload(builder.getPlacement());
                            } else {
                                // The ad is only built and shown once bindViews has found the
                                // container.
                                if (adContainer!=null) {
                                    layoutAd = new AdItemBean(data);
                                    layoutAd.setAdTouchType(finalTouchType);
                                    showLayoutAd();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onClosed(String s) {

                    }

                    @Override
                    public void onClicked(String s) {

                    }


                }));
                layoutAdRequest.load(builder);
            }
        }
    }

    private void showLayoutAd(){
        // Inflates the ad into the container, replacing any earlier ad view, and then animates
        // both views over 800 ms with the same overshooting curve.
        if (layoutAd !=null && layoutAd.hasAd()){
            layoutAdView = layoutAd.createAdView(R.layout.ad_filter_banner_view);
            adContainer.removeAllViews();
            adContainer.addView(layoutAdView);
            CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0, 1.06, 0.73, 1);
            // The grid starts 10% of its own height above its place and settles down as the ad
            // appears.
            TranslateAnimation gridAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
            gridAnimation.setDuration(800);
            gridAnimation.setInterpolator(interpolator);
            stickerGrid.startAnimation(gridAnimation);
            // The ad container starts one full width to the right and slides in to its place.
            TranslateAnimation containerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            containerAnimation.setDuration(800);
            containerAnimation.setInterpolator(interpolator);
            adContainer.startAnimation(containerAnimation);
        }
    }

    private void playEnterTransition() {
        // AnimUtils reports whether an entrance transition actually ran; the store icon is only
        // set up in that case.
        boolean animated = AnimUtils.playEnterTransition(this, 300, new DecelerateInterpolator()
                , new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the pager that animateDetailsIn hid, and removes the listener so it
                // fires only once.
                previewPager.setAlpha(1);
                animation.removeListener(this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The details, tip and grid animations start together with the entrance transition
                // rather than after it.
                animateDetailsIn();
                scrollView.setAlpha(0);
            }
        });
        if (animated) {
            loadStoreIcon();
        }
    }

    private void animateDetailsIn() {
        // The pager stays invisible until the entrance transition ends.
        previewPager.setAlpha(0);
        // The details panel rises 75 dp over 360 ms after a 200 ms delay. The tip and grid rise 77
        // dp and start later, at 320 ms.
        slideIn(findViewById(R.id.detail_layout), ScreenUtils.dp2px(getApplicationContext(), 75), 360, 200);
        scrollView.animate().alpha(1).setDuration(360).start();
        View tipView = findViewById(R.id.tip_layout);
        int offset = ScreenUtils.dp2px(getApplicationContext(), 77);
        slideIn(tipView, offset, 360, 320);
        slideIn(stickerGrid, offset, 360, 320);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        // The content background fades from transparent to opaque white over 360 ms by animating
        // only the alpha channel, 0 to 255.
        ValueAnimator backgroundAnimator = ValueAnimator.ofInt(0, 255);
        backgroundAnimator.setDuration(360);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 255, 255, 255));
            }
        });
        backgroundAnimator.start();
    }

    private void loadStoreIcon() {
        // The icon takes the pager's size so it covers the same area. For a 1080 px wide screen
        // that is 1080 × 720, as bindViews set.
        ImageView icon = (ImageView) findViewById(R.id.store_icon);
        icon.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.height = previewPager.getLayoutParams().height;
        layoutParams.width = previewPager.getLayoutParams().width;
        icon.setLayoutParams(layoutParams);
        if (sticker != null && !TextUtils.isEmpty(sticker.getPreview())) {
            // Only the first '#'-separated preview is used. The root URL and the one character
            // after it are cut off: a 10-character root gives substring(11), and a null root keeps
            // the whole entry.
            String[] previews = sticker.getPreview().split("#");
            icon.setImageResource(R.drawable.default_image);
            String rootUrl = sticker.getRootUrl();
            int rootIndex = rootUrl == null ? 0 : rootUrl.length() + 1;
            String preview = previews[0].substring(rootIndex);
            ImageLoader.with(this).load(preview).into(icon);
        }


    }

    private void slideIn(View view, int y, int duration, long delay) {
        // Animates translationY from the given offset back to 0, so the view ends at its layout
        // position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", y, 0.0f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    private void bindViews() {
        downloadButton = (RelativeLayout) findViewById(R.id.iv_category_download);
        downloadButton.setOnClickListener(this);
        contentLayout = findViewById(R.id.content_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        previewPager = (ViewPager) findViewById(R.id.sticker_details_pager);
        ViewGroup.LayoutParams params = previewPager.getLayoutParams();
        // The pager spans the screen width at a 3:2 ratio; a 1080 px screen gives a height of 720.
        params.height = ScreenUtils.getScreenWidth(this) * 2 / 3;
        params.width = ScreenUtils.getScreenWidth(this);
        previewPager.setLayoutParams(params);
        adContainer = (ViewGroup) findViewById(R.id.ad_content_layout);
        stickerGrid = (GridView) findViewById(R.id.gridview);
        nameView = (TextView) findViewById(R.id.sticker_name);
        nameView.setText(sticker.getName());

        if (!TextUtils.isEmpty(sticker.getPreview())) {
            // Each '#'-separated preview entry becomes one FIT_XY page. A placeholder is shown
            // until ImageLoader fills it from the path left after the root prefix is removed.
            String[] previewImages = sticker.getPreview().split("#");
            int size = previewImages.length;
            previewViews = new ArrayList<View>(size);
            for (int i = 0; i < size; i++) {
                ImageView v = new ImageView(this);
                v.setScaleType(ImageView.ScaleType.FIT_XY);
                v.setImageResource(R.drawable.default_image);
                String rootUrl = sticker.getRootUrl();
                int indexOfStartingPath = rootUrl == null ? 0 : rootUrl.length() + 1;
                String url = previewImages[i].substring(indexOfStartingPath);
                ImageLoader.with(this).load(url).into(v);
                previewViews.add(v);
            }
            pagerAdapter = new PreviewPagerAdapter(previewViews);
            previewPager.setAdapter(pagerAdapter);
        }
        // The grid adapter and click handler are set only when the pack has sticker URLs.
        if (sticker.getStickerUrls() != null) {
            int columns = 4;
            int gridWidth = ScreenUtils.getScreenWidth(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.store_sticker_detail_padding);
            // Four square cells share the width after five paddings: one on each side and three
            // between cells. With a 1080 px width and 20 px padding that is (1080 - 100) / 4 = 245
            // px.
            gridWidth = (gridWidth - padding * (columns + 1)) / columns;
            stickerAdapter = new StickerAdapter(this, sticker, gridWidth, gridWidth);
            stickerGrid.setAdapter(stickerAdapter);

            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupShowing) {//only one
                        return;
                    }
                    StatsReporter.reportFunDetail("sticker_item_click", "where", getString(R.string.app_name));
                    popupShowing = true;
                    // The popup gets the preview ad as it is at this moment, which may still be
                    // null; loadPreviewAd passes it on later if it arrives while the popup is
                    // open.
                    stickerPopup = new StickerPopup(StickerPreviewActivity.this, sticker, position, popupAd);
                    stickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popupShowing = false;
                            stickerPopup = null;
                        }
                    });
                    stickerPopup.showAt(contentLayout, Gravity.CENTER, 0, 0);
                }
            });
        }
        // Posted so the scroll reset runs after the grid has been laid out, keeping the page at
        // its top.
        stickerGrid.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_category_download: {
                // The click is reported before the guide check, so every tap is counted whichever
                // branch follows.
                StatsReporter.reportFunDetail("apply_click", "where", getString(R.string.app_name));
                // While the host app is missing, the tap shows the guide instead of saving.
                if (guideManager.shouldShowGuide()) {
                    guideManager.show(this);
                } else {
                    CallbackTask action = new CallbackTask(1) {
                        @Override
                        public void run() {
                            startSaving();
                        }
                    };
                    // While the guide should be shown, saving runs directly. Otherwise the apply ad
                    // may show first and run the action when it closes. With no ad, or when it
                    // declines, saving runs here.
                    boolean isGuideShowing = PluginGuideManager.getInstance().shouldShowGuide();
                    if (isGuideShowing) {
                        action.invoke();
                    } else if (applyAd ==null || !applyAd.showAd(action, "sticker")) {
                        action.invoke();
                    }
                }
                break;
            }
        }
    }

    /**
     * Releasing nulls both ad requests, so late onLoaded callbacks see null and do nothing. An
     * open sticker popup is dismissed with the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is reset only if bindViews created it, which happens only when the pack has
        // sticker URLs.
        if (stickerAdapter != null) {
            stickerAdapter.reset();
        }
        releaseLayoutAd();
        releasePreviewAd();
        if (stickerPopup != null) {
            stickerPopup.dismiss();
        }
    }
    private void loadPreviewAd(){
        // Requests the popup ad only for a live pack and only when none with content is already
        // held.
        if (sticker != null && (popupAd == null || !popupAd.hasAd())){
            String adId = "-1";
            // Uses function config 77 and its first ad id, and falls back to "-1" and touch type 1
            // when the config is null.
            AdConfigParser.AdConfig config = InappAdManager.getInstance().getFunConfig(77);
            boolean willShowAd = InappAdManager.getInstance().requestAd(77,
                    "-1", "sticker_preview", "sticker", config);
            if (willShowAd){
                int touchType = 1;
                if (config != null) {
                    touchType = config.getClickAction();
                    adId = config.getAdIdAtOrDefault(0, "-1");
                }
                String name = sticker.getName();
                Context context = AppContext.get();
                if (previewAdRequest ==null) {
                    previewAdRequest = new AdRequest("sticker_preview", adId, 77);
                    previewAdRequest.putParam("name", name);
                }
                final AdCenter.Builder builder = AdCenter.getInstance().newBuilder();
                builder.setPlacement("sticker_preview")
                        .setBannerSize(context, 300, 50)
                        .enableBanner(context)
                        .setNativeSize(context, 300, 80)
                        .setAdvancedNativeSize(context, 300, 80)
                        .enableNative(context).enableInterstitial(context)
                        .enableRewarded(context).enableOffer(context)
                        .enableDefault(context);

                final int finalTouchType = touchType;
                previewAdRequest.setListener((new AdRequest.Listener() {
                    @Override
                    public void onLoaded(String s) {
                        if (previewAdRequest!=null){
                            String data = previewAdRequest.getAdData();
                            if (data ==null){
                                AdCenter.getInstance().reload(builder.getPlacement());
                            }else{
                                // Each load replaces the held preview ad, and an open popup is
                                // updated straight away.
                                popupAd = new AdItemBean(data);
                                popupAd.setAdTouchType(finalTouchType);
                                if (stickerPopup!=null){
                                    stickerPopup.setPopupAd(popupAd);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onClosed(String s) {

                    }

                    @Override
                    public void onClicked(String s) {

                    }
                }));
                previewAdRequest.load(builder);
            }
        }
    }

    private void releasePreviewAd(){
        // The ad is destroyed before its request is released, and each field is nulled so a second
        // call does nothing.
        if (popupAd!=null){
            popupAd.destroy();
            popupAd = null;
        }
        if (previewAdRequest!=null){
            previewAdRequest.release();
            previewAdRequest = null;
        }
    }

    private void releaseLayoutAd(){
        // Nulling layoutAdRequest is what makes the listener's null check drop callbacks that
        // arrive later.
        if (layoutAd!=null){
            layoutAd.destroy();
            layoutAd = null;
        }
        if (layoutAdRequest!=null){
            layoutAdRequest.release();
            layoutAdRequest = null;
        }
    }
}
