/*
 * Calls a method on a content provider through the application context's ContentResolver, retrying
 * while it answers null. callAsync wraps the same call in a Runnable handed to MainThreadExecutor
 * and drops the result.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderUtils {

    public static void callAsync(final Context context, final Uri uri, final String method, final String arg, final Bundle extras) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callProvider(context, uri, method, arg, extras);
            }
        });
    }

    public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) {
        if (context != null && uri != null) {
            try {
                // Up to three tries, 3 ms apart, return the first non-null Bundle. A fourth call
                // after the loop returns whatever it gives, null included, so a provider that
                // never answers costs four calls.
                for (int i = 0; i < 3; i++) {
                    Bundle result = context.getApplicationContext().getContentResolver()
                            .call(uri, method, arg, extras);
                    if (result != null) {
                        return result;
                    }
                    try {
                        Thread.sleep(3L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
            } catch (SecurityException e) {
                return null;
            } catch (IllegalStateException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        // A null context or uri returns null without calling the provider.
        return null;
    }
}
