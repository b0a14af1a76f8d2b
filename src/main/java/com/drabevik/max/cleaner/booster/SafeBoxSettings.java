/*
 * Static helpers that keep safe box flags in a multi-process preference store named
 * "optimizer_safe_box_content" and decide whether the device is supported.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;

import com.tormerio.app.framework.HSApplication;

public class SafeBoxSettings {

    public static void setHideFunctionUsed() {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_safe_box_content").putBoolean("PREF_KEY_HIDE_FUNCTION_USED", true);
    }

    public static boolean isDeviceSupported() {
        // Supports API levels above 19, except for one device model matched case-insensitively.
        return (Build.VERSION.SDK_INT > 19 && !"Nexus 5".equalsIgnoreCase(Build.MODEL));
    }

    public static void setReminderEnabled(boolean enabled) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_safe_box_content").putBoolean("PREF_KEY_REMINDER_ENABLED", enabled);
    }

    public static boolean isReminderEnabled() {
        // Reminders count as enabled until setReminderEnabled stores false.
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_safe_box_content").getBoolean("PREF_KEY_REMINDER_ENABLED", true);
    }

}
