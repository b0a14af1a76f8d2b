/*
 * Deletes a package's rows from the blocked-notification data when the system reports that the app
 * was uninstalled.
 */
package com.bridazo.test.module.junknotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * A removed app leaves the organizer's package lists and its caught notifications are deleted.
 */
public class JunkNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // App updates also send PACKAGE_REMOVED with EXTRA_REPLACING true; those are skipped so an
        // updated app keeps its rows.
        if (intent == null || !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        // The intent data is a package: URI, and its scheme-specific part is the package name.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        String[] args = new String[]{packageName};
        // Both deletes match on the package_name column: the apps list first, then the caught
        // notifications.
        context.getContentResolver().delete(BlockedNotificationProvider.getAppsUri(context), "package_name=?", args);
        context.getContentResolver().delete(BlockedNotificationProvider.getContentUri(context), "package_name=?", args);
    }
}
