/*
 * Shows NotificationGuideDialog once at app launch, gated by the PREF_KEY_HAVE_TIPPED flag in a
 * single-process store. isValid stays true until that flag is set, either by showInActivity or by
 * markTipShownIfNeeded.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationCenterUpgradeAlertRule implements AppLaunchContent {

    public static void markTipShownIfNeeded() {
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_content");
        // Writes the flag only when no value exists yet and blocking is neither on nor paused, so
        // in that state the guide is never offered. An existing value, true or false, is left
        // untouched.
        if (!sp.containsKey("PREF_KEY_HAVE_TIPPED") && !BlockedNotificationProvider.isBlockEnabled() && !BlockedNotificationProvider.isBlockingPaused()) {
            sp.putBoolean("PREF_KEY_HAVE_TIPPED", true);
        }
    }

    @Override
    public void showInActivity(HSAppCompatActivity activity) {
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_content");
        // Set before the dialog is shown, so isValid returns false from now on even if
        // showing fails.
        sp.putBoolean("PREF_KEY_HAVE_TIPPED", true);

        NotificationGuideDialog dialog = new NotificationGuideDialog(activity);
        activity.showDialog(dialog);
    }

    @Override
    public boolean isValid() {
        // The same API 18 and interstitial gates as the other organizer rules apply before the
        // flag is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !NotificationOrganizerConfig.isInterstitialEnabled()) {
            return false;
        }
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_notification_center_content");
        return !sp.getBoolean("PREF_KEY_HAVE_TIPPED", false);
    }

    @Override
    public String getName() {
        return "NotificationCenterUpgradeAlert";
    }


}
