/*
 * Supplies fixed strings: the manifest meta-data key read by AppInfo and a server base address.
 */
package com.drabevik.max.cleaner.booster;

public class AutopilotConstants {
    public static String getVersionMetaKey() {
        return "net.vallara.autopilot.version";
    }

    public static String getServerUrl() {
        return "https://ap.vallara.net";
    }
}
