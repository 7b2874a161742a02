// Stand-in for the ad SDK's click-protection switch: the stand-in's ads have no click protection.
package com.superpro.commercialize.protect;

public class ProtectionSwitch {
    public static void setEnabled(boolean value) {
    }
}
