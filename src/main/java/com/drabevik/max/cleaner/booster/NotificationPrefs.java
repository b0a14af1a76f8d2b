/*
 * Reads and writes one boolean notification switch kept in the preference store opened for
 * multi-process use under optimizer_security_report.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class NotificationPrefs {

    public static void setNotificationEnabled(boolean isEnabled) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_report")
                .putBoolean("PREF_KEY_SETTING_NOTIFICATION_SWITCH", isEnabled);
    }

    public static boolean isNotificationEnabled() {
        // Returns true until a value has been written.
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_report")
                .getBoolean("PREF_KEY_SETTING_NOTIFICATION_SWITCH", true);
    }
}
