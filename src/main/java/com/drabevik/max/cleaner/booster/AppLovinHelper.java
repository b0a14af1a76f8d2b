/*
 * Static flags for the AppLovin SDK. init marks it enabled and starts it. initSdk gets the SDK
 * instance, marks it ready, then posts the optional callback to the given handler, which is the
 * main looper by default.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * Start-up state of the AppLovin SDK shared by its adapters.
 */
public class AppLovinHelper {
    private static boolean enabled;
    private static boolean sdkReady;

    public static void init(Application application, Runnable callback, Map<String, ?> config) {
        enabled = true;
        initSdk(application, callback);
    }

    public static void initSdk(Application application, Runnable callback) {
        initSdk(application, callback, new Handler(Looper.getMainLooper()));
    }

    public static void initSdk(Application application, Runnable callback, Handler handler) {
        AppLovinSdk.getInstance(application);
        // sdkReady is set right after getInstance returns and before the callback is posted, so
        // the callback already sees isSdkReady true.
        sdkReady = true;
        if (callback != null) {
            handler.post(callback);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    /** The SDK's error code as the ad framework reports it. */
    public static int getErrorCode(int appLovinErrorCode) {
        // Passed through unchanged.
        return appLovinErrorCode;
    }
}
