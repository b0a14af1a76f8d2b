package com.bridazo.test.module.privatemessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * Drops an uninstalled app from the private message apps.
 */
public class PrivateMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (!TextUtils.isEmpty(packageName)) {
            BlockedNotificationProvider.removePrivateMessageApp(packageName);
        }
    }
}
