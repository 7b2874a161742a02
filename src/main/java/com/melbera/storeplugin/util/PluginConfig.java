package com.melbera.storeplugin.util;

import android.content.Context;
import android.util.Log;

import com.store.module.StoreOnlineBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The one store item that this plug-in carries, read from its asset plugin_config.json:
 * {"data_type": "filter" | "background" | "sticker" | "template", "bean": {a store entry}}.
 */
public class PluginConfig {
    private static final String[] DATA_TYPES = {"filter", "background", "sticker", "template"};
    private static String dataTypeName;
    private static StoreOnlineBean storeBean;

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("plugin_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            load(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("PluginConfig", "no store item", e);
        }
    }

    /**
     * Parses the item's JSON; a failure leaves no item.
     */
    public static void load(String json) throws Exception {
        dataTypeName = null;
        storeBean = null;
        JSONObject config = new JSONObject(json);
        StoreOnlineBean bean = StoreOnlineBean.fromJson(config.getJSONObject("bean"));
        dataTypeName = config.getString("data_type");
        storeBean = bean;
    }

    public static String getDataTypeName() {
        return dataTypeName;
    }

    /**
     * 1 filter, 2 background, 3 sticker, 4 template; 0 when unknown.
     */
    public static int getDataTypeId() {
        for (int i = 0; i < DATA_TYPES.length; i++) {
            if (DATA_TYPES[i].equals(dataTypeName)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static StoreOnlineBean getStoreBean() {
        return storeBean;
    }
}
