// Stand-in for the ad SDK's restriction state (a restricted user gets no scan or ad features).
package com.superpro.commercialize.state;

public class RestrictionState {
    private static boolean restricted;

    public static void setRestricted(boolean value) {
        restricted = value;
    }

    public static boolean isRestricted() {
        return restricted;
    }
}
