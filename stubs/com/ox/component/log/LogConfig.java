// Stand-in for the ox component library's LogConfig: switches Logger's debug output.
package com.ox.component.log;

public class LogConfig {
    static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
