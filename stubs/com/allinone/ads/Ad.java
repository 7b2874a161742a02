// Stand-in for the ad network's Ad: one placeholder ad with its placement, unit and config id,
// telling its listener when it is shown, clicked or closed.
package com.allinone.ads;

import com.superpro.commercialize.ad.AdStrategy;

public class Ad {
    private final String placement;
    private final String unitId;
    private final int configId;
    private final long loadTime = System.currentTimeMillis();
    private Listener listener;

    public interface Listener {
        void onShown(Ad ad);

        void onClicked(Ad ad);

        void onClosed(Ad ad);
    }

    public Ad(String placement, String unitId, int configId) {
        this.placement = placement;
        this.unitId = unitId;
        this.configId = configId;
    }

    public String getPlacement() {
        return placement;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void shown() {
        AdStrategy.recordShow(configId);
        if (listener != null) {
            listener.onShown(this);
        }
    }

    public void clicked() {
        if (listener != null) {
            listener.onClicked(this);
        }
    }

    public void closed() {
        if (listener != null) {
            listener.onClosed(this);
        }
    }
}
