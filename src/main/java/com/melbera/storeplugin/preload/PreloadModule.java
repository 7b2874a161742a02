/*
 * Supplies the config for the base online module loader: a remote path with the name "preload",
 * plus an alternate path used for testing.
 */
package com.melbera.storeplugin.preload;

import android.content.Context;

/**
 * 预加载
 *
 */
class PreloadModule extends com.store.module.OnlineModule {

    protected PreloadModule(Context context) {
        super(context);
    }

    @Override
    protected Config createConfig(Context context) {
        return new Builder(context, "superpro-soft/store-plugin/preload", "preload")
                .setTestPath("superpro-soft/store-plugin/preload-test") //  测试环境
                .build();
    }
}
