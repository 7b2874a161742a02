// Stand-in for the ad SDK's remote config parser base: turns a strategy's JSON into a config.
package com.superpro.commercialize.remote.config.base;

import org.json.JSONObject;

public abstract class BaseConfigParser {

    protected abstract BaseConfig createConfig(JSONObject jsonObject);

    public BaseConfig parse(JSONObject jsonObject) {
        return createConfig(jsonObject);
    }

    public static class BaseConfig {
        private JSONObject json;

        protected void readJson(JSONObject jsonObject) {
            json = jsonObject;
        }
    }
}
