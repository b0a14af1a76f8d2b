package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderUtils {

    /**
     * Runs the provider call on MainThreadExecutor and discards its result.
     */
    public static void callAsync(final Context context, final Uri uri, final String method, final String str, final Bundle extras) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callProvider(context, uri, method, str, extras);
            }
        });
    }

    /**
     * Null context or uri gives null. A null reply is retried up to three times with a 3 ms pause,
     * then a fourth call's result is returned as is. Security, IllegalState and IllegalArgument
     * exceptions give null.
     */
    public static Bundle callProvider(Context context, Uri uri, String str, String str2, Bundle bundle) {
        if (context != null && uri != null) {
            try {
                for (int i = 0; i < 3; i++) {
                    Bundle call = context.getApplicationContext().getContentResolver()
                            .call(uri, str, str2, bundle);
                    if (call != null) {
                        return call;
                    }
                    try {
                        // Blocks the calling thread for 3 ms between attempts.
                        Thread.sleep(3L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return context.getApplicationContext().getContentResolver().call(uri, str, str2, bundle);
            } catch (SecurityException e2) {
                return null;
            } catch (IllegalStateException e3) {
                return null;
            } catch (IllegalArgumentException e4) {
                return null;
            }
        }
        return null;
    }
}
