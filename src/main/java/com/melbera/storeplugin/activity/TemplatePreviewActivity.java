/*
 * Shows the details page for a store template: its name, story and one preview, which is either an
 * animated GIF from the app's assets or an image loaded from a URL. A layout ad is requested once
 * the views are bound. The ad container stays hidden until an ad with content loads, and then
 * slides in from the right. The adLoading flag keeps requests from overlapping, and onDestroy
 * releases the ad and its request. Tapping download shows the guide or starts saving, and an apply
 * ad may show first.
 */
package com.melbera.storeplugin.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.melbera.storeplugin.R;
import com.melbera.storeplugin.core.AdConfigParser;
import com.melbera.storeplugin.core.AdRequest;
import com.melbera.storeplugin.core.InappAdManager;
import com.melbera.storeplugin.bean.AdItemBean;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.util.ImageLoader;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.util.ScreenUtils;
import com.store.module.StoreOnlineBean;
import com.superpro.commercialize.ad.AdCenter;
import com.superpro.commercialize.util.CubicBezierInterpolator;
import com.superpro.commercialize.util.CallbackTask;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class TemplatePreviewActivity extends BasePreviewActivity implements View.OnClickListener{

    private TextView nameView, authorView, storyView;
    private RelativeLayout downloadButton;
    private ImageView previewImage;
    private StoreOnlineBean template;
    private AdRequest adRequest;
    private AdItemBean templateAd;
    private View adView;
    private ViewGroup adContainer;
    /**
     * Set true when a request starts and cleared by onLoaded or onError; while true, loadAd does
     * nothing.
     */
    private boolean adLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content views exist when the base class
        // runs.
        setContentView(R.layout.activity_template_details);
        super.onCreate(savedInstanceState);
        showTemplate();
    }

    private void showTemplate() {
        template = PluginConfig.getStoreBean();
        if (template!=null) {
            bindViews();
            loadAd();
        } else {
            finish();
        }
    }

    private void bindViews() {
        downloadButton = (RelativeLayout) findViewById(R.id.iv_category_download);
        downloadButton.setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.sticker_details_pager);
        adContainer = (ViewGroup)findViewById(R.id.ad_layout);
        nameView = (TextView) findViewById(R.id.sticker_name);
        nameView.setText(template.getName());
        authorView = (TextView) findViewById(R.id.author);
        storyView = (TextView) findViewById(R.id.story);
        authorView.setText(template.getAuthor());
        authorView.setOnClickListener(this);
        authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        authorView.getPaint().setAntiAlias(true);//抗锯齿
        // The author text is filled in and underlined, but the view is then hidden.
        authorView.setVisibility(View.GONE);
        storyView.setText(template.getStory());
        View previewContainer = findViewById(R.id.preview_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // The preview area spans the screen width at a 360:434 ratio; a 1080 px screen gives a
        // height of 1302.
        params.height = ScreenUtils.getScreenWidth(this) * 434/360;
        params.width  = ScreenUtils.getScreenWidth(this);
        previewContainer.setLayoutParams(params);
        if (!TextUtils.isEmpty(template.getPreview())){
            String[] previewImages = template.getPreview().split("#");
            if (previewImages!=null && previewImages.length > 0){
                String rootUrl = template.getRootUrl();
                int rootIndex = rootUrl ==null ? 0: rootUrl.length()+1;
                // The root URL and the one character after it are cut from the first '#'-separated
                // entry, and a null root keeps the whole entry.
                String previewUrl = previewImages[0].substring(rootIndex);
                if (!TextUtils.isEmpty(previewUrl) && previewUrl.endsWith(".gif")){
                    int padding = ScreenUtils.dp2px(this, 32);
                    RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    // A GIF preview is drawn square, inset 32 dp on each side. At 1080 px with 32
                    // dp equal to 96 px, it is 888 × 888.
                    gifParams.width = params.width - padding * 2;
                    gifParams.height = gifParams.width;
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    try {
                        // The GIF is read from the app's assets under the path with every ".gif"
                        // replaced by ".mp3", not from the network.
                        GifDrawable d = new GifDrawable(AppContext.get().getResources().getAssets(), previewUrl.replace(".gif", ".mp3"));
                        previewImage.setImageDrawable(d);
                        int color = getResources().getColor(R.color.template_gif_preview_bg);
                        // The coloured background replaces the placeholder only after the GIF
                        // opens. On IOException the placeholder background stays and the image
                        // gets no drawable.
                        previewContainer.setBackgroundColor(color);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }else {
                    previewImage.setImageResource(R.drawable.default_image);
                    ImageLoader.with(this).load(previewUrl).into(previewImage);
                }
            }
        }

    }


    private void loadAd(){
        // Does nothing while a request is in flight or while a loaded ad with content is held.
        if ((templateAd == null || !templateAd.hasAd()) && !adLoading){
            // Hidden until an ad with content arrives, so the layout never shows an empty
            // container.
            adContainer.setVisibility(View.GONE);
            adLoading = true;
            String name = template.getName();
            final Context context = AppContext.get();
            String adId = "-1";
            final int clickType;
            AdConfigParser.AdConfig config = InappAdManager.getInstance().getFunConfig(73);
            // Uses function config 73, like the sticker page's layout ad, but takes the ad id at
            // index 2 and falls back to "-1".
            final boolean canRequest = InappAdManager.getInstance().requestAd(73, "-1", "template_layout", "template", config);
            if (canRequest){
                if (config!=null){
                    clickType = config.getClickAction();
                    adId = config.getAdIdAtOrDefault(2, "-1");
                }else{
                    clickType = 1;
                }
                // Created once per activity; later calls reuse it with its first name parameter
                // and only replace the listener.
                if (adRequest ==null){
                    adRequest = new AdRequest("template_layout", adId, 73);
                    adRequest.putParam("name", name);
                }
                final AdCenter.Builder builder = AdCenter.getInstance().newBuilder();
                builder.setPlacement("template_layout")
                        .setBannerSize(context, 300, 80).enableBanner(context)
                        .setNativeSize(context, 280, 80)
                        .setAdvancedNativeSize(context, 280, 80).enableNative(context)
                        .enableInterstitial(context).enableRewarded(context)
                        .enableOffer(context)
                        .enableDefault(context);

                adRequest.setListener(new AdRequest.Listener() {
                    @Override
                    public void onLoaded(String s) {
                        // Cleared first, so a later loadAd can run whatever this result turns out
                        // to be.
                        adLoading = false;
                        if (adRequest!=null){
                            String adData = adRequest.getAdData();
                            if (adData !=null){
                                templateAd = new AdItemBean(adData);
                                // Ad data without content leaves the container hidden and shows
                                // nothing.
                                if (templateAd.hasAd()) {
                                    templateAd.setAdTouchType(clickType);
                                    adContainer.removeAllViews();
                                    adContainer.setVisibility(View.VISIBLE);
                                    int adRes = R.layout.ad_filter_banner_view;
                                    adView = templateAd.createAdView(adRes);
                                    adContainer.addView(adView);
                                    // The container slides in from one full width to the right
                                    // over 800 ms with an overshooting curve.
                                    CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0, 1.06, 0.73, 1);
                                    TranslateAnimation adContainerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                    adContainerAnimation.setDuration(800);
                                    adContainerAnimation.setInterpolator(interpolator);
                                    adContainer.startAnimation(adContainerAnimation);
                                }
                            }else{
                                // With no ad data, AdCenter is asked to reload the placement
                                // rather than this page retrying.
                                AdCenter.getInstance().reload(builder.getPlacement());
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Clearing the flag on error lets a later loadAd call try again.
                        adLoading = false;
                    }

                    @Override
                    public void onClosed(String s) {

                    }

                    @Override
                    public void onClicked(String s) {

                    }


                });
                adRequest.load(builder);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAd();
    }

    /**
     * Nulls both fields, so an onLoaded callback that arrives after onDestroy sees a null request
     * and stops.
     */
    private void destroyAd(){
        if (templateAd!=null){
            templateAd.destroy();
            templateAd = null;
        }
        if (adRequest!=null){
            adRequest.release();
            adRequest = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_category_download: {
                StatsReporter.reportFunDetail("apply_click", "where", getString(R.string.app_name));
                // When the guide manager asks for it, the tap only shows the guide and saving does
                // not start.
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
                    } else if (applyAd ==null || !applyAd.showAd(action, "template")) {
                        action.invoke();
                    }
                }
                break;
            }
        }
    }
}
