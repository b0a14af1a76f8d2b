package com.drabevik.max.cleaner.booster;

import android.app.Application;

/**
 * Start-up of the vendor SDKs the adapters use, and the GDPR consent they are given.
 */
public class AdAdapterManager {
    private static boolean gdprConsentGranted = true;

    public static void init(Application application) {
        AppLovinHelper.init(application, null, AdSdkHelper.getInstance().getConfig());
        AdRecorder.init(application, null, AdSdkHelper.getInstance().getConfig());
        InmobiSdkInitializer.initialize(application, null, AdSdkHelper.getInstance().getHandler());
    }

    public static void updateGdprConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }

    public static boolean isGdprConsentGranted() {
        return gdprConsentGranted;
    }
}
