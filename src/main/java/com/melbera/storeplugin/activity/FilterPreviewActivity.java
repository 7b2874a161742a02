/*
 * Preview page for a store item whose child modules are filters or backgrounds. It reads the
 * current store bean, turns each child module into a pager item and, for the selected page, shows
 * its name, author and story. Once a page's preview has loaded, a shrunken and blurred copy of
 * that image becomes the page background, taken from the ImageCache or built by an AsyncTask
 * tracked per URL. The download button either shows the guide or starts the save from
 * BasePreviewActivity, possibly after an ApplyAd. A banner ad for function 73 is loaded once into
 * the ad container, slides in, and is released in onDestroy.
 */
package com.melbera.storeplugin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ox.component.AppContext;
import com.melbera.storeplugin.R;
import com.melbera.storeplugin.adapter.PreviewPagerAdapter;
import com.melbera.storeplugin.bean.AdItemBean;
import com.melbera.storeplugin.bean.BeanItem;
import com.melbera.storeplugin.bean.StoreBeanItem;
import com.melbera.storeplugin.core.AdConfigParser;
import com.melbera.storeplugin.core.AdRequest;
import com.melbera.storeplugin.core.InappAdManager;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.umeng.StatsReporter;
import com.melbera.storeplugin.util.BitmapUtils;
import com.melbera.storeplugin.util.ImageCache;
import com.melbera.storeplugin.util.ImageLoader;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.util.ScreenUtils;
import com.melbera.storeplugin.view.ObservableScrollView;
import com.melbera.storeplugin.view.RenderingView;
import com.store.module.StoreOnlineBean;
import com.superpro.commercialize.ad.AdCenter;
import com.superpro.commercialize.util.CallbackTask;
import com.superpro.commercialize.util.CubicBezierInterpolator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Depends on loadData having set storeBean and items before initViews reads them.
 */
public class FilterPreviewActivity extends BasePreviewActivity implements View.OnClickListener, PreviewPagerAdapter.OnPreviewLoadedListener, ObservableScrollView.OnScrollChangedListener {

    ObservableScrollView scrollView;
    ImageView backgroundImage;
    TextView titleView;
    TextView authorView;
    TextView descView;
    TextView categoryTitleView;
    ViewPager viewPager;
    RelativeLayout downloadButton;

    private PreviewPagerAdapter pagerAdapter;
    private StoreOnlineBean storeBean;
    private ArrayList<BeanItem> items;
    private ImageCache imageCache;
    private int currentIndex = 0;
    /**
     * Preview URL to its running background task; it keeps the same image from being decoded twice
     * while a task is pending.
     */
    private HashMap<String, AsyncTask> loadingTasks = new HashMap<>();
    ViewGroup adContainer;
    private AdItemBean adItem;
    /**
     * Set while an ad request is in flight so repeated loadAd calls do not start a second one.
     */
    private boolean adLoading = false;
    private View adView;
    private AdRequest adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, which looks up the two star ad views in
        // it.
        setContentView(R.layout.activity_filter_preview);
        super.onCreate(savedInstanceState);
        // Runs before initViews, which needs storeBean for the title and items for the pager.
        loadData();
        initViews();
    }

    private void initViews() {

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        backgroundImage = (ImageView) findViewById(R.id.category_detail_bg);
        categoryTitleView = (TextView) findViewById(R.id.tv_category_title);
        titleView = (TextView) findViewById(R.id.tv_filter_title);
        authorView = (TextView) findViewById(R.id.tv_filter_author);
        descView = (TextView) findViewById(R.id.tv_filter_desc);
        viewPager = (ViewPager) findViewById(R.id.vp_category_detail);
        downloadButton= (RelativeLayout) findViewById(R.id.iv_category_download);
        adContainer = (ViewGroup) findViewById(R.id.ad_layout);

        downloadButton.setOnClickListener(this);
        authorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authorView.setVisibility(View.GONE);
        scrollView.setOnScrollChangedListener(this);
        categoryTitleView.setText(storeBean.getName());

        pagerAdapter = new PreviewPagerAdapter(this,items);
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The pager is a 3:4 page of the screen width minus 60dp, shortened by 80dp; for example
        // at 1080px wide with 60dp as 180px and 80dp as 240px: (1080 - 180) * 4 / 3 - 240 = 960px.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 60)) * 4.0f / 3.0f - ScreenUtils.dp2px(this, 80));
        viewPager.setLayoutParams(layoutParams);
        viewPager.setPageMargin(ScreenUtils.dp2px(this, 16));
        // ViewPager raises limits below 1 to 1, so one neighbouring page on each side is kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-selecting the same page does not reload texts or background.
                if (currentIndex != position) {
                    currentIndex = position;
                    updateCurrentPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Starting a drag kicks off the rendering animation of the current page, but only
                // if it has not started yet (progress still 0).
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    ImageView imageView = pagerAdapter.getImageView(currentIndex);
                    if(imageView != null && imageView instanceof RenderingView && ((RenderingView) imageView).getProgress() == 0.0f) {
                        ((RenderingView) imageView).start();
                    }
                }
            }


        });
        updateCurrentPage();
        loadAd();

    }

    private void loadData() {

        StoreOnlineBean bean = PluginConfig.getStoreBean();
        if (bean != null) {

            imageCache = new ImageCache(this);
            items = new ArrayList<>();
            // Only type 2 beans, which group child modules, fill the list; each child becomes one
            // StoreBeanItem.
            if (bean.getType() == 2) {
                currentIndex = 0;
                ArrayList<StoreOnlineBean> beans = bean.getChildModules();
                if (beans != null && beans.size() > 0) {
                    for (StoreOnlineBean item : beans) {
                        items.add(new StoreBeanItem(item));
                    }
                }

                storeBean = bean;
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {

        // Any scroll of the page starts the current page's rendering animation once, as a drag of
        // the pager does.
        ImageView imageView = pagerAdapter.getImageView(currentIndex);
        if(imageView != null && imageView instanceof RenderingView && ((RenderingView) imageView).getProgress() == 0.0f) {
            ((RenderingView) imageView).start();
        }
    }

    @Override
    public void onLoaded(int position, boolean success) {
        // Loads of other pages or failed loads leave the background unchanged.
        if (position == currentIndex && success) {
            BeanItem item = items.get(currentIndex);
            String url = null;
            if (item instanceof StoreBeanItem) {
                StoreOnlineBean bean = ((StoreBeanItem) item).getBean();
                String rootUrl = bean.getRootUrl();
                // The key drops the root URL and one separator, then anything after '#'; for
                // example root "a/b" and preview "a/b/x.jpg#2" give substring(4) = "x.jpg#2", then
                // "x.jpg".
                url = bean.getPreview().substring(rootUrl == null ? 0 : (rootUrl.length() + 1));
                String[] splits = url.split("#");
                if (splits.length > 1) {
                    url = splits[0];
                }
            }
            Bitmap bitmap = imageCache.get(url);
            if (bitmap == null) {
                if(!loadingTasks.containsKey(url)) {
                    final String key = url;
                    // The page index is captured so a result that arrives after the user moved on
                    // is not shown on the wrong page.
                    final int index = currentIndex;
                    // Loads the preview, shrinks and blurs it for the page background
                    AsyncTask<Object,Object,Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {


                        @Override
                        protected Bitmap doInBackground(Object... params) {

                            return loadBitmap(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            onBitmapReady(bitmap);
                        }

                        protected Bitmap loadBitmap(Object... params) {
                            Bitmap srcBitmap = ImageLoader.with(FilterPreviewActivity.this).load(key).get();
                            if(srcBitmap != null) {
                                // A 1000x750 preview becomes 200x150 before the blur with radius
                                // 15, which keeps the blur cheap.
                                float scaleRatio = 5;
                                Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (srcBitmap.getWidth() / scaleRatio), (int) (srcBitmap.getHeight() / scaleRatio), false);
                                destBitmap = BitmapUtils.blur(destBitmap, 15, true);
                                // Stored under the same key, so returning to this page later hits
                                // the cache branch instead of a new task.
                                imageCache.put(key, destBitmap, true, true);
                                return destBitmap;
                            } else {
                                return null;
                            }
                        }

                        protected void onBitmapReady(Bitmap bitmap) {
                            if (bitmap != null && index == currentIndex) {
                                backgroundImage.setImageBitmap(bitmap);
                            }
                            // Removed whether or not a bitmap arrived, so a failed load can be
                            // retried on the next visit to the page.
                            loadingTasks.remove(key);
                        }

                    }.execute();
                    // Added after execute() is safe because onPostExecute runs later on this same
                    // main thread, so the put always precedes the remove.
                    loadingTasks.put(url, task);
                }
            } else {
                backgroundImage.setImageBitmap(bitmap);
            }
        }
    }

    private void updateCurrentPage() {
        // A bean without child modules has no page and no texts to show.
        if (items.isEmpty()) {
            return;
        }
        // If the adapter already reported this page loaded while another page was current, that
        // report was ignored, so it is replayed here.
        if(pagerAdapter.isLoaded(currentIndex)) {
            onLoaded(currentIndex, true);
        }
        // The cast holds because loadData only adds StoreBeanItem entries.
        StoreOnlineBean bean = ((StoreBeanItem) items.get(currentIndex)).getBean();
        titleView.setText(bean.getName());
        authorView.setText(bean.getAuthor());
        descView.setText(bean.getStory());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad resources are released after the base class has closed dialogs and listeners.
        destroyAd();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_category_download: {
                StatsReporter.reportFunDetail("apply_click", "where", getString(R.string.app_name));
                // While the guide is due, the tap only shows the guide and nothing is saved.
                if(guideManager.shouldShowGuide()) {
                    guideManager.show(this);
                } else {
                    CallbackTask callback = new CallbackTask(1) {

                        @Override
                        public void run() {
                            startSaving();
                        }
                    };
                    String place = "filter";
                    // Background items use their own ad place; every other data type uses
                    // "filter".
                    if(TextUtils.equals(PluginConfig.getDataTypeName(), "background")) {
                        place = "background";
                    }
                    // The save runs at once when the guide is due, there is no ApplyAd, or showAd
                    // returns false; otherwise startSaving is not called here.
                    if(PluginGuideManager.getInstance().shouldShowGuide() || applyAd == null || !applyAd.showAd(callback, place)){
                        callback.invoke();
                    }
                }
            }

                break;

        }
    }

    private void loadAd() {
        // An ad already shown or a request in flight makes this a no-op, so only one banner is
        // loaded per page.
        if(adItem != null && adItem.hasAd()) {
            return;
        }
        if(adLoading) {
            return;
        }
        // The container stays hidden until an ad with content arrives.
        adContainer.setVisibility(View.GONE);
        adLoading = true;
        String name = storeBean.getName();
        Context context = AppContext.get();
        String id = "-1";
        String layoutKey = "category_layout";
        String place = "filter";
        if(TextUtils.equals(PluginConfig.getDataTypeName(), "background")) {
            layoutKey = "background_layout";
            place = "background";
        }

        AdConfigParser.AdConfig config = InappAdManager.getInstance().getFunConfig(73);

        // When InappAdManager declines the request, no loader is created and nothing is shown.
        if(!InappAdManager.getInstance().requestAd(73, "-1", layoutKey, place, config)) {
            return;
        }
        // Without a config the click action is 1 and the ad id is "-1".
        int actionType = 1;

        if(config != null) {
            actionType = config.getClickAction();
            id = config.getAdIdAtOrDefault(2, "-1");
        }

        // The loader is created once and reused; the item name is passed along with each request.
        if(adLoader == null) {
            adLoader = new AdRequest(layoutKey, id, 73);
            adLoader.putParam("name", name);
        }
        final int touchType = actionType;

        final AdCenter.Builder builder = AdCenter.getInstance().newBuilder();

        builder.setPlacement(layoutKey)
                .setBannerSize(context, 300, 80).enableBanner(context)
                .setNativeSize(context, 280, 80)
                .setAdvancedNativeSize(context, 280, 80).enableNative(context)
                .enableInterstitial(context).enableRewarded(context)
                .enableOffer(context)
                .enableDefault(context);
        adLoader.setListener(new AdRequest.Listener() {
            @Override
            public void onLoaded(String s) {
                adLoading = false;
                if(adLoader != null) {
                    String data = adLoader.getAdData();
                    if(data != null) {
                        adItem = new AdItemBean(data);
                        // Data without an ad leaves the container hidden.
                        if (adItem.hasAd()) {
                            adItem.setAdTouchType(touchType);
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.VISIBLE);
                            adView = adItem.createAdView(R.layout.ad_filter_banner_view);
                            adContainer.addView(adView);
                            // Slide the banner in from the right
                            CubicBezierInterpolator edgeEnhance = new CubicBezierInterpolator(0, 1.06, 0.73, 1);
                            // The banner starts one own width to the right and ends at its place
                            // over 800ms; the 1.06 control point lets the curve briefly pass its
                            // end value before settling.
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0);
                            translateAnimation.setDuration(800);
                            translateAnimation.setInterpolator(edgeEnhance);
                            adContainer.startAnimation(translateAnimation);

                        }
                    } else {
                        // No ad data came back, so the placement is reloaded.
                        AdCenter.getInstance().reload(builder.getPlacement());
                    }
                }
            }

            @Override
            public void onError(String s) {
                // Clearing the flag lets a later loadAd call try again.
                adLoading = false;
            }

            @Override
            public void onClicked(String s) {

            }

            @Override
            public void onClosed(String s) {

            }
        });
        adLoader.load(builder);
    }

    /**
     * Nulling both fields lets a later loadAd build a fresh loader instead of reusing a released
     * one.
     */
    private void destroyAd() {
        if(adItem != null) {
            adItem.destroy();
            adItem = null;
        }
        if(adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }
}
