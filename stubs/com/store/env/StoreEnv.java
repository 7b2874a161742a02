// Stand-in for the store client's environment switch: debug (test paths) when the system
// property store.debug is true.
package com.store.env;

public class StoreEnv {
    public static boolean isDebug() {
        return Boolean.getBoolean("store.debug");
    }
}
