// Stand-in for the ad network's Ad: one placeholder ad with its placement, telling its listener
// when it is shown, clicked or closed.
package com.allinone.ads;

public class Ad {
    private final String placement;
    private Listener listener;

    public interface Listener {
        void onShown(Ad ad);

        void onClicked(Ad ad);

        void onClosed(Ad ad);
    }

    public Ad(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void shown() {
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
