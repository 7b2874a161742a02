// Stand-in for the ad SDK's close callback of a full-screen ad.
package com.superpro.commercialize.common;

public interface AdCloseListener {
    void onAdClosed();
}
