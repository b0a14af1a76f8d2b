// Stand-in for Crashlytics/Fabric (not served; renamed in the app): crash reporting and its
// analytics are not rebuilt, nothing is recorded remotely. (obfuscated name) The event kit's entry: an event
// logged here is sent nowhere.
package com.drabevik.max.cleaner.booster;

public class zz {
    private static final zz INSTANCE = new zz();

    public static zz p() {
        return INSTANCE;
    }

    public void q(aaj event) {
    }
}
