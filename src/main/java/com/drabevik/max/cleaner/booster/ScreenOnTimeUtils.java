/*
 * Stores the last screen-on timestamp and today's accumulated screen-on duration, both in
 * milliseconds, in the multi-process store optimizer_screen_state_util through MMKVStorage, and
 * decides whether screen-on-time tracking is enabled.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;

public class ScreenOnTimeUtils {

    public static long getLastScreenOnTime(Context context) {
        // Returns 0 when nothing was stored, and AppStateMonitor treats 0 as no recorded
        // screen-on.
        return MMKVStorage.getMultiProcess(context, "optimizer_screen_state_util").getLong("PREF_KEY_LAST_SCREEN_ON_TIME", 0);
    }

    public static void setScreenOnDurationToday(Context context, long duration) {
        MMKVStorage.getMultiProcess(context, "optimizer_screen_state_util").putLong("PREF_KEY_SCREEN_ON_DURATION_TODAY", duration);
    }

    public static long getScreenOnDurationToday(Context context) {
        return MMKVStorage.getMultiProcess(context, "optimizer_screen_state_util").getLong("PREF_KEY_SCREEN_ON_DURATION_TODAY", 0);
    }

    public static void setLastScreenOnTime(Context context, long time) {
        MMKVStorage.getMultiProcess(context, "optimizer_screen_state_util").putLong("PREF_KEY_LAST_SCREEN_ON_TIME", time);
    }

    public static boolean isScreenOnTimeEnabled(Context context) {
        // && binds tighter than ||, so this is enabled when smart charging is on and the battery
        // is full, or whenever the smart locker is on.
        return SettingProvider.isSmartChargingOpen(context) && BatteryInfoProvider.getInstance().isBatteryFull() || SettingProvider.isSmartLockerOpen(context);
    }
}
