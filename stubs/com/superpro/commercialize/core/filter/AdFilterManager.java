// Stand-in for the ad SDK's ad type filter: the stand-in serves none of the types it is told to
// leave out.
package com.superpro.commercialize.core.filter;

public class AdFilterManager {
    private static final AdFilterManager instance = new AdFilterManager();

    public static AdFilterManager getInstance() {
        return instance;
    }

    public void setDisabledAdTypes(int[] types) {
    }
}
