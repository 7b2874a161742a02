// Stand-in for the statistics SDK's SpUtils: values kept in SharedPreferences.
package com.umeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ox.component.AppContext;

public class SpUtils {
    private final SharedPreferences preferences;

    private SpUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpUtils obtain() {
        return new SpUtils(AppContext.get().getSharedPreferences("sp_utils", Context.MODE_PRIVATE));
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void save(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
