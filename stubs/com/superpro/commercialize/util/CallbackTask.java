// Stand-in for the ad SDK's CallbackTask: a task that runs at most a given number of times,
// invoked directly or when the ad it waits for is closed.
package com.superpro.commercialize.util;

import com.superpro.commercialize.common.AdCloseListener;

public abstract class CallbackTask implements Runnable, AdCloseListener {
    private final int maxTimes;
    private int times;

    public CallbackTask(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public synchronized boolean invoke() {
        if (times >= maxTimes) {
            return false;
        }
        times++;
        run();
        return true;
    }

    @Override
    public void onAdClosed() {
        invoke();
    }
}
