/*
 * Reads device state through the application context: whether an active network is connected, and
 * which packages answer the home intent. It also starts a mail compose screen for one address.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Small shared helpers: network state, the home-screen apps and sending an email.
 */
public class Utils {

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) HSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline rather than causing a failure.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case also reads as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The packages of the installed home-screen apps. */
    public static List<String> getLauncherPackages() {
        List<String> packages = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : HSApplication.getContext().getPackageManager().queryIntentActivities(intent, 0)) {
            // Several home activities can belong to one package, so each package is added once, in
            // query order. Results without activityInfo are skipped.
            if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    /** Opens the mail app to write to the address; false when no mail app is there. */
    public static boolean sendEmail(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        // Needed because the given context may not be an activity, and starting an activity from a
        // non-activity context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
