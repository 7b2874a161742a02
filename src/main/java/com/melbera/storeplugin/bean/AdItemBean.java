/*
 * Wraps one ad for display in a list: a cache key, the Ad taken from AdCacheManager, grid
 * placement numbers and the view built for it. createAdView binds the ad through an AdViewInflater
 * using an intent that carries display options, and getAdView hands that view back detached from
 * any old parent. hasAd, hasAdAndInvalid and destroy act on the cache entry by key.
 */
package com.melbera.storeplugin.bean;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.allinone.ads.Ad;
import com.b1.b2.b3.ui.view.AdViewInflater;
import com.b1.b2.b3.ui.view.BaseNativeAdView;
import com.melbera.storeplugin.R;
import com.superpro.commercialize.ad.AdCacheManager;
import com.superpro.commercialize.ad.AdIntentFactory;

import java.io.Serializable;

public class AdItemBean implements BeanItem<Ad>, Serializable {

    private int lineNum = 0;
    private int columnNum = 0;
    private int realLineNum = 0;
    private int adIndex = 0;
    /**
     * Sent as the touch_type extra by createAdView.
     */
    private int adTouchType = 0;
    /**
     * Sent as the limit_ad_height extra, so it must be set before createAdView to take effect.
     */
    private boolean limitAdHeight = false;

    private String adCacheKey = null;
    private View adView;
    private BaseNativeAdView nativeView;

    private Ad ad;

    public AdItemBean() {

    }

    /**
     * 通过缓存key从缓存中获取广告
     *
     * @param adCacheKey 广告缓存key
     */
    public AdItemBean(String adCacheKey) {
        this.adCacheKey = adCacheKey;
        // The ad field is read from the cache only here, in set and in setAdItem. hasAd,
        // hasAdAndInvalid and destroy query the cache by key each time.
        ad = (Ad) AdCacheManager.getInstance().getAd(adCacheKey);
    }

    /**
     * Copies the ad, line number, ad index, touch type and cache key; column, real line, height
     * limit, views, shown flag and refresh listener keep their current values.
     */
    public void setAdItem(AdItemBean adItem) {
        this.ad = adItem.getAd();
        this.lineNum = adItem.getLineNum();
        this.adIndex = adItem.getAdIndex();
        this.adTouchType = adItem.getAdTouchType();
        this.adCacheKey = adItem.getAdCacheKey();
    }

    public Ad getAd() {
        return ad;
    }

    public void set(Ad ad) {
        this.ad = ad;
    }

    public Object get() {
        return getAd();
    }

    /**
     * A non-Ad argument throws ClassCastException.
     */
    public void set(Object obj) {
        set((Ad) obj);
    }

    public int getType() {
        // The type is fixed at 6; setType ignores its argument.
        return 6;
    }

    public void setType(int type) {
    }

    public int getDataCount() {
        return 0;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public int getRealLineNum() {
        return realLineNum;
    }

    public void setRealLineNum(int realLineNum) {
        this.realLineNum = realLineNum;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public int getAdTouchType() {
        return adTouchType;
    }

    public void setAdTouchType(int adTouchType) {
        this.adTouchType = adTouchType;
    }

    public String getAdCacheKey() {
        return adCacheKey;
    }

    public void setAdCacheKey(String adCacheKey) {
        this.adCacheKey = adCacheKey;
    }

    private boolean isShowed;

    /**
     * Destroys the cache entry only; the ad field and any built view stay referenced here.
     */
    public void destroy() {
        AdCacheManager.getInstance().destroyAd(adCacheKey);
    }

    /**
     * 检查缓存中是否含有广告数据
     *
     * @return true-存在，false-不存在
     */
    public boolean hasAd() {
        return AdCacheManager.getInstance().hasAd(adCacheKey);
    }

    public boolean hasAdAndInvalid() {
        return AdCacheManager.getInstance().hasAdAndInvalid(adCacheKey);
    }

    /**
     * 按指定样式创建广告视图
     *
     * @param adStyleId 广告样式id
     */
    public View createAdView(int adStyleId) {
        // The intent must be fully filled before bind, and the view and native view are read after
        // it.
        AdViewInflater adInflater = AdViewInflater.create(adStyleId, null);
        Intent intent = AdIntentFactory.createIntent(adCacheKey, ad);
        intent.putExtra("default_res_id", R.drawable.default_image);
        intent.putExtra("limit_ad_height", limitAdHeight);
        intent.putExtra("touch_type", adTouchType);
        adInflater.bind(intent);
        adView = adInflater.getView();
        nativeView = adInflater.getNativeAdView();
        return adView;
    }

    public View getAdView() {
        if (adView == null) {
            return null;
        }

        // Detaching lets the caller add the view to a new container; adding a view that still has
        // a parent throws IllegalStateException.
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        return adView;
    }

    public BaseNativeAdView getBaseNativeView() {
        return nativeView;
    }

    /**
     * An overload, not an override of Object.equals, so it applies only when the argument's static
     * type is AdItemBean; collections compare these beans by identity.
     */
    public boolean equals(AdItemBean obj) {
        return AdCacheManager.isSameAd(obj != null ? obj.getAd() : null, ad);
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public boolean isIsShowed() {
        return isShowed;
    }

    public void setIsShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

    public interface AdRefreshListener {
        public void onRefresh();
    }

    private AdRefreshListener adRefreshListener;

    public void setOnAdRefreshListener(AdRefreshListener adRefreshListener) {
        this.adRefreshListener = adRefreshListener;
    }

    /**
     * Does nothing when no refresh listener is set.
     */
    public void refreshAd() {
        if (adRefreshListener != null) {
            adRefreshListener.onRefresh();
        }
    }

    public void setNeedLimitAdHeight(boolean limitAdHeight) {
        this.limitAdHeight = limitAdHeight;
    }
}
