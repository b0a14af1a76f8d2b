/*
 * Tracks how many times the call-idle promotion has been shown and when it was last shown, both
 * kept in the optimizer_call_idle preference store.
 */
package com.drabevik.max.cleaner.booster;

import android.text.format.DateUtils;

import com.tormerio.app.framework.HSApplication;

public class CallIdlePromoteHelper {

    public static int getPromoteCount() {
        return PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_call_idle").getInt("PREF_KEY_PROMOTE_COUNT", 0);
    }

    public static boolean shouldShowPromote() {
        long lastShowingCallIdlePromoteTime = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_call_idle")
                .getLong("PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE", 0);

        // True once more than 10 hours have passed since recordShowTime. With no stored time the
        // default is 0, so the result is true. For example, if the promotion was shown 9 hours
        // ago, this returns false.
        return System.currentTimeMillis() - lastShowingCallIdlePromoteTime > 10 * DateUtils.HOUR_IN_MILLIS;
    }

    public static void incrementPromoteCount() {
        // Reads the current count, which is 0 if never stored, and writes count + 1.
        PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_call_idle")
                .putInt("PREF_KEY_PROMOTE_COUNT", getPromoteCount() + 1);
    }

    public static void recordShowTime() {
        PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_call_idle")
                .putLong("PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE", System.currentTimeMillis());
    }
}
