package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Helpers of the purchase flow: its thread, the application context and the billing response
 * codes.
 */
public class BillingUtils {
    private static Handler billingHandler;

    /** The given handler, or the billing thread's. */
    public static synchronized Handler getHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        if (billingHandler == null) {
            HandlerThread thread = new HandlerThread("BillingThread");
            thread.start();
            billingHandler = new Handler(thread.getLooper());
        }
        return billingHandler;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /** A missing code means OK (0). */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object value = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (value == null) {
            return 0;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Long) {
            return (int) ((Long) value).longValue();
        }
        return 6;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case 0:
                return "OK";
            case 1:
                return "User Canceled";
            case 2:
                return "Service Unavailable";
            case 3:
                return "Billing Unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer Error";
            case 6:
                return "Error";
            case 7:
                return "Item Already Owned";
            case 8:
                return "Item not owned";
            default:
                return "Unknown response code: " + code;
        }
    }
}
