/*
 * Installation content that, when NotificationPrefs reports notifications enabled, opens
 * SecurityReportActivity for the just-installed package and reports true to the callback.
 * Otherwise it reports false and starts nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.securityreport.SecurityReportActivity;

import java.util.ArrayList;

/**
 * Installation content: while the security report is switched on, a newly installed app gets
 * the security report screen.
 */
public class AppInstallSafeContent implements ToastPlacementItem {

    @Override
    public String getName() {
        return "SecurityReport";
    }

    @Override
    public void checkValidAndAction(String packageName, AsyncContentCreator.AsyncContentCallback callback) {
        if (!NotificationPrefs.isNotificationEnabled()) {
            callback.onResult(false);
            return;
        }
        // The activity takes a list extra, so the single package is wrapped in a one-element list.
        ArrayList<String> appList = new ArrayList<>();
        appList.add(packageName);
        Intent intent = new Intent(HSApplication.p(), SecurityReportActivity.class);
        intent.putStringArrayListExtra(SecurityReportActivity.EXTRA_KEY_APP_LIST, appList);
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
        callback.onResult(true);
    }
}
