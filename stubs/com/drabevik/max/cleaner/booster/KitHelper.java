// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. Holds the kit group once it is set up.
package com.drabevik.max.cleaner.booster;

public class KitHelper {
    private static Kit kit;

    public static void init() {
    }

    public static void setKit(Kit data) {
        kit = data;
    }

    public static Kit getKit() {
        return kit;
    }
}
