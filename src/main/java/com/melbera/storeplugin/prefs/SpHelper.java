/*
 * Wraps named SharedPreferences files with one-line getters and apply-based setters. Each file is
 * fetched from the app context and cached under a soft reference, so later lookups reuse it until
 * memory pressure clears it.
 */
package com.melbera.storeplugin.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * sp帮助类
 *
 */
public class SpHelper {
    private SharedPreferences preferences;
    /**
     * The garbage collector may clear a soft reference; get then fetches the file again and stores
     * a new reference.
     */
    private static Map<String, SoftReference<SharedPreferences>> cache = new HashMap<>();

    private SpHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpHelper getGlobal() {
        return get("global");
    }

    /**
     * Each call returns a new wrapper; only the SharedPreferences object is reused.
     */
    public static SpHelper get(String confName) {
        SharedPreferences sp = null;
        if (cache.containsKey(confName)) {
            SoftReference<SharedPreferences> reference = cache.get(confName);
            // A null or cleared reference leaves sp null, which falls through to a fresh fetch.
            if (null != reference) {
                sp = reference.get();
            }
        }

        if (null == sp) {
            sp = AppContext.get().getSharedPreferences(
                    confName, Context.MODE_PRIVATE);
            cache.put(confName, new SoftReference<>(sp));
        }

        return new SpHelper(sp);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * The setters use apply(), so the disk write happens in the background while reads see the
     * new value at once.
     */
    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * The one-argument getters return -1 when the key is absent, the same as a stored -1.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
