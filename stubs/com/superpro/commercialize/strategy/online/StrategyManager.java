// Stand-in for the ad SDK's online strategies: keeps the strategy JSON that is put in per config
// id (no strategy server is reached), builds configs with the given parser class, and tells the
// receivers registered for an id when its strategy changes.
package com.superpro.commercialize.strategy.online;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.util.Log;

import com.ox.component.AppContext;
import com.superpro.commercialize.remote.config.base.BaseConfigParser;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrategyManager {
    public static final String STRATEGY_RESPOND_FUNID_KEY = "STRATEGY_RESPOND_FUNID_KEY";
    private static final StrategyManager instance = new StrategyManager();
    private final Map<Integer, JSONObject> strategies = new ConcurrentHashMap<>();
    private final Map<Integer, CopyOnWriteArrayList<BroadcastReceiver>> receivers = new ConcurrentHashMap<>();

    public static StrategyManager getInstance() {
        return instance;
    }

    public void requestStrategies(int... configIds) {
        for (int id : configIds) {
            if (!strategies.containsKey(id)) {
                Log.i("StrategyManager", "no strategy for " + id + " yet");
            }
        }
    }

    public void putStrategy(int configId, JSONObject strategy) {
        strategies.put(configId, strategy);
        CopyOnWriteArrayList<BroadcastReceiver> list = receivers.get(configId);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                receiver.onReceive(AppContext.get(), new Intent("strategy_changed").putExtra(STRATEGY_RESPOND_FUNID_KEY, configId));
            }
        }
    }

    public BaseConfigParser.BaseConfig getConfig(int configId, Class<? extends BaseConfigParser> parserClass) {
        JSONObject strategy = strategies.get(configId);
        if (strategy == null) {
            return null;
        }
        try {
            return parserClass.getDeclaredConstructor().newInstance().parse(strategy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, int configId, int... configIds) {
        receivers.computeIfAbsent(configId, k -> new CopyOnWriteArrayList<>()).add(receiver);
        for (int id : configIds) {
            receivers.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(receiver);
        }
    }
}
