/*
 * Holds the ad strategy state for the whole process: parsed ad configs keyed by config id, the
 * time of the last shown ad, and a permissive default strategy. setup requests strategies for the
 * fixed id list and then builds the single instance. Its constructor reads any configs already
 * available and registers a receiver that re-reads one id each time its strategy arrives.
 * Controllers call requestAd before loading and canShow before showing. Both refuse svip users,
 * and canShow also needs a gap since the last recorded show.
 */
package com.melbera.storeplugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.superpro.commercialize.strategy.online.StrategyManager;
import com.superpro.commercialize.ad.AdPool;
import com.superpro.commercialize.ad.AdStrategy;
import com.superpro.commercialize.CommercializeSdk;
import com.melbera.storeplugin.model.CommunicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InappAdManager {
    /**
     * Set by recordShowTime from the shown-ad callback; canShow measures the gap from it.
     */
    private long lastShowTime = 0;
    /**
     * Minimum gap in ms between shows; at 0, any non-negative gap passes.
     */
    private long minInterval = 0;
    private static volatile InappAdManager instance;
    private static final int[] funIds = {83, 77, 73, 78, 79, 80, 81, 82, 75, 76, 74};
    /**
     * Entries are only added or replaced, never removed. ConcurrentHashMap rejects null values,
     * which is why every put here is guarded by a null check.
     */
    private Map<Integer, AdConfigParser.AdConfig> funConfigs = new ConcurrentHashMap<>();
    private final boolean debug = DebugUtils.isDebug() || CommercializeSdk.Env.isDebug();
    /**
     * Fallback for the five-argument requestAd when no parsed config exists: enabled, no delay or
     * interval, up to 99, ban flag 0.
     */
    private final AdStrategy defaultConfig;

    private InappAdManager() {
        loadConfigs(funIds);
        // Id 34 is not in funIds but is loaded too, and it is passed to registerReceiver below as
        // well.
        loadConfigs(new int[] {34});
        StrategyManager.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields 0, and loadConfigs then stores an entry only if a config
                // for id 0 exists.
                int funId = intent.getIntExtra("STRATEGY_RESPOND_FUNID_KEY", 0);
                loadConfigs(new int[] {funId});
            }
        }, 34, funIds);

        defaultConfig = new AdStrategy();
        defaultConfig.enabled = true;
        defaultConfig.delayMillis = 0;
        defaultConfig.intervalMillis = 0;
        defaultConfig.maxCount = 99;
        defaultConfig.banUserFlag = 0;
    }

    /**
     * Ids with no config are skipped, so an earlier cached entry for that id stays in place.
     */
    private void loadConfigs(int... configIds) {
        for(int configId : configIds) {
            AdConfigParser.AdConfig config = (AdConfigParser.AdConfig) StrategyManager.getInstance().getConfig(configId, AdConfigParser.class);
            if(config != null) {
                funConfigs.put(configId, config);
            }
        }
    }

    public static void setup() {
        // Strategies are requested before the instance is built; configs not ready at construction
        // are picked up later by the receiver or by getFunConfig.
        StrategyManager.getInstance().requestStrategies(funIds);
        instance = new InappAdManager();
    }

    /**
     * Falls back to setup, with a warning, when it has not been called first.
     */
    public static InappAdManager getInstance() {
        if (instance == null) {
            Logger.w("Must first call setup()");
            setup();
        }

        return instance;
    }

    /**
     * Reads and caches a config missing from the map; returns null while none exists, which sends
     * controllers down their local-limit paths.
     */
    public AdConfigParser.AdConfig getFunConfig(int configId) {
        AdConfigParser.AdConfig config = funConfigs.get(configId);
        if(config == null) {
            config = (AdConfigParser.AdConfig) StrategyManager.getInstance().getConfig(configId, AdConfigParser.class);
            if(config != null) {
                funConfigs.put(configId, config);
            }
        }

        return config;
    }

    public boolean isVipUser() {
        return CommercializeSdk.getInstance().isVipUser();
    }

    /**
     * Only lastShowTime changes; the write is synchronized with other callers.
     */
    public synchronized void recordShowTime(int configId, String adId, String pos) {
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * Builds an AdStrategy from the remote config (enable flag, delay, interval, cap, ban flag) or
     * from a copy of defConfig, then lets AdStrategy.canRequest decide. Example: with config null
     * and the default strategy, the copy allows 99 with no delay and is tagged with the given ids.
     */
    public boolean requestAd(int configId, String adUnitId, String pos, String showId, AdConfigParser.AdConfig config, AdStrategy defConfig) {
        AdStrategy strategy;
        if(config != null) {
            strategy = new AdStrategy();
            strategy.enabled = config.isAdEnabled();
            strategy.configId = configId;
            strategy.adUnitId = config.getAdIdOrDefault(adUnitId);
            strategy.position = pos;
            strategy.showId = showId;
            strategy.delayMillis = config.getDelayMillis();
            strategy.intervalMillis = config.getIntervalMillis();
            strategy.maxCount = config.getMaxCount();
            strategy.banUserFlag = config.getBanUserFlag();
        } else {
            // Copied so the per-call ids are never written into the shared default.
            strategy = defConfig.copy();
            strategy.configId = configId;
            strategy.adUnitId = adUnitId;
            strategy.position = pos;
            strategy.showId = showId;
        }

        // The key only labels the debug log line.
        String reqKey = AdPool.buildKey(configId, strategy.adUnitId, pos, showId);
        if(CommunicationManager.getInstance().isSvip()) {
            if (debug) {
                Logger.d("InappAm", reqKey + ":ignore req:issvu");
            }
            return false;
        }

        return AdStrategy.canRequest(strategy, new String[]{""});
    }

    /**
     * Falls back to the manager's own permissive default.
     */
    public boolean requestAd(int configId, String adUnitId, String pos, String showId, AdConfigParser.AdConfig config) {
        return requestAd(configId, adUnitId, pos, showId, config, defaultConfig);
    }

    /**
     * Looks only at svip state and time since lastShowTime; no ad unit is involved, so the log key
     * carries an empty unit id.
     */
    public boolean canShow(int configId, String pos, String showId) {
        String reqKey = AdPool.buildKey(configId, "", pos, showId);
        if(CommunicationManager.getInstance().isSvip()) {
            if (debug) {
                Logger.d("InappAm", reqKey + ":ignore show:issvu");
            }
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // Example: last show at 1,000,000 ms and now 1,030,000 gives 30,000; with a minInterval of
        // 60,000 the show is refused.
        long intervalTime = currentTime - lastShowTime;
        if (intervalTime < minInterval) {
            if (debug)
            {
                Logger.d("InappAm", reqKey + ":ignore show:in avoid interval");
            }

            return false;
        }


        return true;
    }
}
