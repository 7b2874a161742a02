// Stand-in for the store's config client: fetches a module's config JSON over HTTP from the base
// address in the system property store.server (default http://localhost:8093), under the
// module's path (its test path when StoreEnv is in debug), and parses it into a StoreOnlineBean.
package com.store.module;

import android.content.Context;
import android.util.Log;

import com.store.env.StoreEnv;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class OnlineModule {
    private final Config config;
    private Callback callback;
    private volatile StoreOnlineBean onlineBean;

    public interface Callback {
        void applyConfig(boolean isLoading);
    }

    public static class Config {
        final String path;
        final String name;
        final String testPath;

        Config(String path, String name, String testPath) {
            this.path = path;
            this.name = name;
            this.testPath = testPath;
        }
    }

    public static class Builder {
        private final String path;
        private final String name;
        private String testPath;

        public Builder(Context context, String path, String name) {
            this.path = path;
            this.name = name;
        }

        public Builder setTestPath(String testPath) {
            this.testPath = testPath;
            return this;
        }

        public Config build() {
            return new Config(path, name, testPath == null ? path : testPath);
        }
    }

    protected OnlineModule(Context context) {
        config = createConfig(context);
    }

    protected abstract Config createConfig(Context context);

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Fetches and parses the config (blocking); a failure keeps the bean that was there. */
    public void load() {
        String base = System.getProperty("store.server", "http://localhost:8093");
        String url = base + "/" + (StoreEnv.isDebug() ? config.testPath : config.path);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                onlineBean = StoreOnlineBean.fromJson(new JSONObject(out.toString("UTF-8")));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("OnlineModule", config.name + ": no config from " + url + ": " + e);
        }
        if (callback != null) {
            callback.applyConfig(false);
        }
    }

    public StoreOnlineBean getOnlineBean() {
        return onlineBean;
    }
}
