// Stand-in for the ad SDK's click-protection switch.
package com.superpro.commercialize.protect;

public class ProtectionSwitch {
    private static boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
