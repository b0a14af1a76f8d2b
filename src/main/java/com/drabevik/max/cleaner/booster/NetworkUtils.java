/*
 * Tells whether the active network is available, and returns false for a null context, a null
 * network info, or an exception while querying.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            try {
                networkInfo = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (networkInfo != null) {
                // Checks isAvailable, whereas CommonUtils.isNetworkConnected checks isConnected.
                return networkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }
}
