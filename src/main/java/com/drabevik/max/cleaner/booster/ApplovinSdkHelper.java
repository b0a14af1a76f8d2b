/*
 * A thin wrapper over AppLovinHelper that starts the SDK, reports whether it is ready and maps its
 * error codes to the app's own codes.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;

public class ApplovinSdkHelper {
    public static void initialize(Application application, Runnable initializer, Handler handler) {
        AppLovinHelper.initSdk(application, null);
        if (initializer != null) {
            // The initializer is posted right after initSdk returns, not from an SDK-ready
            // callback, and it runs on the handler's thread; the handler must be non-null whenever
            // an initializer is given.
            handler.post(initializer);
        }
    }

    public static boolean isInitialized() {
        return AppLovinHelper.isSdkReady();
    }

    public static int getErrorCode(int appLovinErrorCode) {
        return AppLovinHelper.getErrorCode(appLovinErrorCode);
    }
}
