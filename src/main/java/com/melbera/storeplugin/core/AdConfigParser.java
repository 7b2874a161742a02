/*
 * Turns a remote JSON config object into an AdConfig: createConfig hands it to AdConfig.fromJson,
 * which runs the base reader and then parses each ad key. Most values arrive as strings and pass
 * through the static helpers here, which return defaults on blank or non-numeric text instead of
 * failing. Once readJson returns, callers read the result through getters only.
 */
package com.melbera.storeplugin.core;

import android.text.TextUtils;

import com.superpro.commercialize.remote.config.base.BaseConfigParser;

import org.json.JSONObject;

public class AdConfigParser extends BaseConfigParser {
    @Override
    protected BaseConfigParser.BaseConfig createConfig(JSONObject jsonObject) {
        // parseConfig is protected, so a subclass can change what is built without overriding this
        // method.
        return parseConfig(jsonObject);
    }

    protected AdConfig parseConfig(JSONObject jsonObject) {
        return AdConfig.fromJson(jsonObject);
    }

    /**
     * The trimmed text as an int, or def when it is blank or not a number.
     */
    static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Comma-separated ad ids, each trimmed; blank text gives none.
     */
    static String[] splitAdIds(String value) {
        // Trailing commas give no empty entry because split drops trailing empties, but a leading
        // comma does: ",a" gives ["", "a"], which is why the getters below test for empty ids.
        // Example: " a , b " gives ["a", "b"].
        return TextUtils.isEmpty(value.trim()) ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    /**
     * Comma-separated ban conditions, OR-ed into one flag; entries that are not numbers are
     * skipped.
     */
    static int parseBanUserFlag(String value) {
        int flag = 0;
        // Example: "1,4" gives 1|4 = 5; "1,x" gives 1.
        for (String part : splitAdIds(value)) {
            flag |= parseInt(part, 0);
        }
        return flag;
    }

    public static class AdConfig extends BaseConfigParser.BaseConfig {

        private boolean adEnabled;
        // ad_style
        private String adStyle;
        // ad_posion
        private PlacementRuleList placementRules;
        // ad_click
        private int clickAction;
        // ad_trigger
        private String trigger;
        // ad_trigger computed bitmask
        private int triggerMask;
        // ad_interval (minutes, default 8)
        private long intervalMillis;
        // ad_max (default 99)
        private int maxCount;
        // ad_id
        private String[] adIds;
        // ad_delaytime in ms
        private long delayMillis;
        // banuser conditions
        private int banUserFlag;

        public static AdConfig fromJson(JSONObject json) {
            AdConfig c = new AdConfig();
            c.readJson(json);
            return c;
        }

        public boolean isAdEnabled() {
            return adEnabled;
        }

        public int getBanUserFlag() {
            return banUserFlag;
        }

        public long getDelayMillis() {
            return delayMillis;
        }

        public String getAdIdOrDefault(String def) {
            // Returns def when there are no ids or the first entry is empty, as from a leading
            // comma.
            if (adIds != null && adIds.length > 0 && !TextUtils.isEmpty(adIds[0])) {
                return adIds[0];
            }
            return def;
        }

        public String getAdIdAtOrDefault(int index, String def) {
            // A negative or too-large index returns def instead of throwing.
            if (adIds != null && index >= 0 && index < adIds.length && !TextUtils.isEmpty(adIds[index])) {
                return adIds[index];
            }
            return def;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }

        public int getClickAction() {
            return clickAction;
        }

        @Override
        protected void readJson(JSONObject jsonObject) {
            // The base fields are read first; every key below uses an opt getter, so a missing key
            // gives the default instead of a JSONException.
            super.readJson(jsonObject);
            int switchVal = jsonObject.optInt("ad_switch", 0);
            String styleStr = jsonObject.optString("ad_style", "");
            String posionStr = jsonObject.optString("ad_posion", "");
            String triggerStr = jsonObject.optString("ad_trigger", "");
            String clickStr = jsonObject.optString("ad_click", "");
            String intervalStr = jsonObject.optString("ad_interval", "");
            String maxStr = jsonObject.optString("ad_max", "");
            String idStr = jsonObject.optString("ad_id", "");
            String delayStr = jsonObject.optString("ad_delaytime", "");
            String banStr = jsonObject.optString("banuser", "");

            // Any value other than exactly 1, including a missing key, leaves ads off.
            this.adEnabled = (switchVal == 1);
            this.adStyle = styleStr.trim();
            this.trigger = triggerStr.trim();
            this.triggerMask = computeTriggerMask(this.trigger);
            // The long literals keep the product in long arithmetic; the default of 8 minutes
            // gives 480000 ms.
            this.intervalMillis = AdConfigParser.parseInt(intervalStr, 8) * 60L * 1000L;
            this.maxCount = AdConfigParser.parseInt(maxStr, 99);
            this.adIds = AdConfigParser.splitAdIds(idStr);
            // The value is scaled as minutes here too, so the default 120 becomes 7200000 ms.
            this.delayMillis = AdConfigParser.parseInt(delayStr, 120) * 60L * 1000L;
            this.banUserFlag = AdConfigParser.parseBanUserFlag(banStr.trim());
            // The untrimmed string is passed on because parse trims it itself.
            this.placementRules = PlacementRuleList.parse(posionStr);

            // Only 1, 2 and 5 are kept; any other number, blank or non-numeric text maps to 1, so
            // "3" gives 1.
            int clickInt = AdConfigParser.parseInt(clickStr, 0);
            if (clickInt == 1) {
                this.clickAction = 1;
            } else if (clickInt == 2) {
                this.clickAction = 2;
            } else if (clickInt == 5) {
                this.clickAction = 5;
            } else {
                this.clickAction = 1;
            }
        }

        // Bit flags for the save, back, close and apply triggers.
        protected static int computeTriggerMask(String trigger) {
            // Padding with commas makes each check match a whole entry, so "saved" sets nothing;
            // spaces around commas break a match, so "save, back" sets only 2. Example:
            // "save,apply" gives 2|0x10 = 18.
            String t = "," + trigger + ",";
            int mask = 0;
            if (t.contains(",save,")) {
                mask |= 2;
            }
            if (t.contains(",back,")) {
                mask |= 4;
            }
            if (t.contains(",close,")) {
                mask |= 8;
            }
            if (t.contains(",apply,")) {
                mask |= 0x10;
            }
            return mask;
        }
    }

}
