/*
 * Drives one interstitial placement through limit check, preload and display. checkShowLimit must
 * run first. When a remote config exists it applies that config's request rules and ad unit;
 * otherwise it applies a local daily cap per position kept in the global preferences, and sets the
 * showCount that showAd later saves. loadAd allows one load at a time and installs callbacks that
 * clear the loading flag, record shows and pass the close event to the caller. showAd launches the
 * cached ad in an activity and updates the per-position and all-ads counters.
 */
package com.melbera.storeplugin.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.b1.b2.b3.ui.activity.InterstitialDailySentenceActivity;
import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.melbera.storeplugin.R;
import com.melbera.storeplugin.prefs.SpHelper;
import com.melbera.storeplugin.model.CommunicationManager;
import com.superpro.commercialize.CommercializeSdk;
import com.superpro.commercialize.ad.AdActivityLauncher;
import com.superpro.commercialize.ad.AdPool;
import com.superpro.commercialize.common.DateUtils;
import com.umeng.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdController {

    /**
     * Refreshed from the manager on each checkShowLimit and showAd; null selects the local-limit
     * paths.
     */
    private AdConfigParser.AdConfig adConfig;
    private String adKey;
    /**
     * Starts as the constructor value and is replaced once a config applies; loadAd skips loading
     * while it is empty.
     */
    private String adUnitId;
    /**
     * Set by showAd before launching and cleared if the launch fails; read by onAdShown for the
     * statistics event.
     */
    private String entrance;
    private int configId;
    private final InterstitialAdLoader adLoader;
    /**
     * Both keys get adKey appended, so each placement keeps its own count and last show time.
     */
    private final String showCountKey = "AD_SHOW_AD_COUNT";
    private final String prevTimeKey = "AD_DAILY_SHOW_AD_PREV_TIME";
    /**
     * Today's count as last read by the local branch of checkShowLimit; showAd stores showCount +
     * 1.
     */
    private int showCount;
    private int maxShowCount = 5;
    private final boolean debug = DebugUtils.isDebug() || CommercializeSdk.Env.isDebug();

    /**
     * One-shot close callback from showAd, dropped after it fires or when the launch fails.
     */
    private com.superpro.commercialize.common.AdCloseListener adListener;
    private boolean loading = false;
    private boolean adShown = false;
    private boolean allowFallback = true;
    /**
     * Intent extras for the next launch only; showAd clears them after every attempt that reaches
     * the launcher.
     */
    private Map<String, Object> extras = new HashMap<>();

    /**
     * Screen class and layout for the ad; SplashAd replaces both.
     */
    private Class activityClass = InterstitialDailySentenceActivity.class;
    private int layoutId = R.layout.commercialize_ad_style_4;

    public InterstitialAdController(String adKey, String adUnitId, int configId) {
        this.adKey = adKey;
        this.adUnitId = adUnitId;
        this.configId = configId;
        adLoader = InterstitialAdLoader.create(this.adKey, adUnitId, configId);
    }

    /**
     * Returns true when a load may start; index is passed to the config to pick the ad unit.
     */
    public boolean checkShowLimit(int index) {
        if(CommunicationManager.getInstance().isSvip()) {
            return false;
        }

        adConfig = InappAdManager.getInstance().getFunConfig(configId);
        if(adConfig != null) {
            if(!InappAdManager.getInstance().requestAd(configId, adUnitId, adKey, "", adConfig)) {
                return false;
            }

            adUnitId = adConfig.getAdIdAtOrDefault(index, adUnitId);
            // The loader gets the unit before any load, so the next load uses it.
            adLoader.setAdUnitId(adUnitId);
        } else {
            if (!allowFallback) {
                return false;
            }

            SpHelper sp = SpHelper.getGlobal();
            long currentTime = System.currentTimeMillis();
            // Default 0 means this position has never recorded a show.
            long prevTime = sp.getLong(prevTimeKey + adKey, 0);
            if (0 == prevTime) {
                showCount = 0;
                if (debug) {
                    Logger.d("FullScreen", "first show " + adKey);
                }
            } else if (!DateUtils.isSameDay(currentTime, prevTime)) {   //新的一天，刷新次数
                showCount = 0;
                // Stored so a later same-day read sees 0 rather than yesterday's count.
                sp.putInt(showCountKey + adKey, 0);

                if (debug) {
                    Logger.d("FullScreen", "new day for " + adKey);
                }
            } else {   //今天已经展现
                showCount = sp.getInt(showCountKey + adKey, 0);
                if (debug) {
                    Logger.d("FullScreen", adKey + " already show ad times:" + showCount);
                }
            }

            // Example: with maxShowCount 5 and a stored count of 5 today, this returns false; the
            // next day the reset above makes it 0 and loading is allowed.
            if (showCount >= maxShowCount) {
                if (debug) {
                    Logger.d("FullScreen", "the maximum number of times for " + adKey);
                }

                return false;
            }
        }

        return true;
    }

    public void loadAd() {
        if (adLoader.hasAd()) {  //已有广告，不重复加载
            if (debug) {
                Logger.d("FullScreen", "has ad");
            }
        } else if (!TextUtils.isEmpty(adUnitId)) {
            if(loading) {
                if (debug) {
                    Logger.d("FullScreen", "ad loading...");
                }
            } else {
                // Set before loading so a second call during the load is skipped.
                loading = true;
                AdPool.LoadParams builder = new AdPool.LoadParams();
                Context context = AppContext.get();
                builder.setPosition(adKey).setContext(context);
                adLoader.setAdListener(new InterstitialAdLoader.AdListener() {
                    @Override
                    public void onAdLoaded(String placementId) {
                        // Cleared on success and on failure alike, so a later loadAd can retry.
                        loading = false;
                        super.onAdLoaded(placementId);
                    }

                    @Override
                    public void onAdLoadFailed(String placementId) {
                        loading = false;
                        super.onAdLoadFailed(placementId);
                    }

                    @Override
                    public void onAdClosed(String placementId) {
                        // adShown has to drop first, or resetLoading below would skip clearing the
                        // loader.
                        adShown = false;
                        if(adListener != null) {
                            adListener.onAdClosed();
                            // Dropped so a later close cannot call the same listener twice.
                            adListener = null;
                        }
                        resetLoading();
                        super.onAdClosed(placementId);
                    }

                    @Override
                    public void onAdShown(String placementId) {
                        super.onAdShown(placementId);
                        // Feeds the interval check in canShow; the manager is shared by every
                        // controller.
                        InappAdManager.getInstance().recordShowTime(configId, adUnitId, adKey);
                        StatisticsUtils.statisics("fun", "interstitial",
                                new String[]{"entrance", TextUtils.isEmpty(entrance) ? "unknown" : entrance,
                                        "usertype", String.valueOf(InappAdManager.getInstance().isVipUser())});
                    }
                });
                adLoader.load(builder);
            }
        }
    }

    public void setActivityClass(Class cls) {
        activityClass = cls;
    }

    public void setLayoutId(int id) {
        layoutId = id;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Returns true only when the launcher reports the ad shown; each failed precondition returns
     * false with no listener or counter change.
     */
    public boolean showAd(com.superpro.commercialize.common.AdCloseListener listener, String entrance) {
        if(CommunicationManager.getInstance().isSvip()) {
            return false;
        }

        adConfig = InappAdManager.getInstance().getFunConfig(configId);

        //当不使用sdk配置时，以一分钟最多展现一次为基准
        if(adConfig == null) {
            SpHelper sp = SpHelper.getGlobal();
            long currentTime = System.currentTimeMillis();
            long prevTime = sp.getLong("ALL_AD_DAILY_SHOW_AD_PREV_TIME", 0);
            // Example: last global show at 100,000 ms and now 130,000 gives 30,000, below 60,000,
            // so the show is refused; this gap applies only without a remote config.
            if (currentTime - prevTime < 1 * 60 * 1000) {
                if (debug) {
                    Logger.d("FullScreen", adKey + " show ad but 1 min interval...");
                }
                return false;
            }
        }

        if (adLoader.hasAd()) {
            if(InappAdManager.getInstance().canShow(configId, adKey, "")) {
                boolean showResult = false;
                // The loader's cache key finds the ad object in the shared pool.
                String idKey = adLoader.getCacheKey();
                if(AdPool.getInstance().hasAd(idKey)) {
                    Object adObj = AdPool.getInstance().getAd(idKey);
                    if (adObj != null) {
                        if (debug) {
                            Logger.d("FullScreen", adKey + " show ad");
                        }

                        // Stored before launch because onAdShown reads entrance and onAdClosed
                        // reads the listener.
                        this.adListener = listener;
                        this.entrance = entrance;
                        AdActivityLauncher.Builder builder = new AdActivityLauncher.Builder(AppContext.get(), activityClass);
                        Intent intent = builder.getIntent();
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            // Integer values keep their type; every other value, including null,
                            // becomes a string through String.valueOf.
                            if (value instanceof Integer) {
                                intent.putExtra(key, (int) value);
                            } else {
                                intent.putExtra(key, String.valueOf(value));
                            }
                        }
                        // Cleared before the launch result is known, so callers must put extras
                        // again for each show.
                        extras.clear();
                        showResult = builder.setCancelable(false).setAdKey(idKey).setLayoutId(layoutId).setDefaultImage(R.drawable.default_image).show(adObj);
                        // After a failed launch the listener would never fire, so both fields are
                        // released.
                        if (!showResult) {
                            this.adListener = null;
                            this.entrance = null;
                        } else {
                            // Keeps resetLoading from acting until the close callback.
                            adShown = true;
                            SpHelper sp = SpHelper.getGlobal();
                            long currentTime = System.currentTimeMillis();
                            // Read before the global time is overwritten below; it decides whether
                            // the all-ads count continues or restarts.
                            long prevTime = sp.getLong("ALL_AD_DAILY_SHOW_AD_PREV_TIME", 0);
                            // Uses showCount from the last checkShowLimit; the remote-config
                            // branch does not re-read it, so it keeps its previous value.
                            sp.putInt(showCountKey + adKey, showCount + 1);
                            sp.putLong(prevTimeKey + adKey, currentTime);
                            // With no default this returns -1 when the key is absent; the same-day
                            // test below decides whether the value is used.
                            int curAllShowCount = sp.getInt( "ALL_AD_SHOW_AD_COUNT");

                            // Example: on the first show ever, prevTime is 0, which is not the
                            // same day, so the count starts at 1; a second show later that day
                            // makes it 2.
                            if (DateUtils.isSameDay(prevTime, currentTime)) {
                                sp.putInt("ALL_AD_SHOW_AD_COUNT", curAllShowCount + 1);
                            } else {
                                sp.putInt("ALL_AD_SHOW_AD_COUNT", 1);
                            }

                            sp.putLong("ALL_AD_DAILY_SHOW_AD_PREV_TIME", currentTime);
                        }
                        return showResult;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Skipped while an ad is on screen; onAdClosed calls this again after clearing adShown.
     */
    public void resetLoading() {
        if (!adShown) {
            loading = false;
            adLoader.reset();
        }
    }
}
