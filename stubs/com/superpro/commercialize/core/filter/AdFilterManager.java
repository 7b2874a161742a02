// Stand-in for the ad SDK's ad type filter.
package com.superpro.commercialize.core.filter;

public class AdFilterManager {
    private static final AdFilterManager instance = new AdFilterManager();
    private int[] disabledAdTypes = new int[0];

    public static AdFilterManager getInstance() {
        return instance;
    }

    public void setDisabledAdTypes(int[] types) {
        disabledAdTypes = types.clone();
    }
}
