// Stand-in for the ad SDK's settings: the listener told of setting changes.
package com.superpro.commercialize.setting;

public class SettingManager {
    public interface OnSettingChangedListener {
        void onSettingChanged(String event, int type);
    }
}
