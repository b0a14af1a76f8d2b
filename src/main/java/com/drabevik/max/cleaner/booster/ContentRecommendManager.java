/*
 * Static helpers that keep the time windows and counters used by BatteryChargeMonitor and the
 * battery placements, all stored through PreferenceStore. Connect and disconnect times, the daily
 * connect and valid-charge counts and the open-session flag share one preference file; push send
 * counts and times use another. The two time checks compare now with a stored timestamp against a
 * configured span, and the daily counters start again when their stored time is not today
 * according to DateUtils.isToday().
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * 记录 Placement 有效逻辑中 用到 timeWindow 以及 Counter 相关逻辑
 */
public class ContentRecommendManager {

    public static boolean isBatteryCheckDisabled() {
        return false;
    }

    /**
     * Whether the continuous charging time has reached the specified time
     */
    public static boolean isChargingMinutesElapsed() {
        // The configured minutes default to 10, and the comparison is strict, so exactly 10
        // minutes since connecting is not enough; a never-stored connect time of 0 makes it true.
        return System.currentTimeMillis() - getLastBatteryConnectTime() > FeatureConfig.getConfigIntDefault(10, new String[]{"Application", "ContentRecommendRule", "PlacementsC", "BatteryDisconnected", "ChargingMinutes"}) * 60 * 1000L;
    }

    /**
     * Whether the shortest charging interval has passed since the last disconnect
     */
    public static boolean isChargingHourElapsed() {
        // With the 1-hour default, an unplug 30 minutes ago gives false; a never-stored disconnect
        // time of 0 gives true.
        return System.currentTimeMillis() - getLastBatteryDisconnectTime() > FeatureConfig.getConfigIntDefault(1, new String[]{"Application", "ContentRecommendRule", "PlacementsC", "BatteryStatusChanged", "ShortestChargingHour"}) * 60 * 60 * 1000L;
    }

    public static final String PREF_KEY_PHONE_CHARGE_COUNT = "PREF_KEY_PHONE_CHARGE_COUNT";

    /**
     * Lifetime charge counter capped at 10: a stored 0 becomes 1 and returns "1", a stored 9
     * becomes 10 and returns "10", and from 10 on it returns "10+" without writing. Each call
     * counts one charge.
     */
    public static String getPhoneChargeCountLabel() {
        int chargeCount = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").getInt(PREF_KEY_PHONE_CHARGE_COUNT, 0);
        String label;
        if (chargeCount >= 10) {
            label = "10+";
        } else {
            PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").putInt(PREF_KEY_PHONE_CHARGE_COUNT, chargeCount + 1);
            label = String.valueOf(chargeCount + 1);
        }

        return label;
    }

    /**
     * Separate from PREF_KEY_LAST_BATTERY_CONNECT_TIME below; only recordConnectAndCountToday()
     * uses it, so setLastBatteryConnectTime() does not affect the daily connect count.
     */
    private final static String PREF_KEY_LAST_CONNECT_TIME = "PREF_KEY_LAST_CONNECT_TIME";
    private final static String PREF_KEY_CONNECT_COUNT_TODAY = "PREF_KEY_CONNECT_COUNT_TODAY";

    /**
     * Counts today's connects: a last connect on an earlier day, or none (stored as 0), restarts
     * the count at 1; otherwise the stored count goes up by one, so 2 becomes 3. The time is saved
     * after the count, so the next call compares against this connect.
     */
    public static int recordConnectAndCountToday() {
        PreferenceStore preferenceStore = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control");

        long currentTimeMillis = System.currentTimeMillis();
        long lastConnectTime = preferenceStore.getLong(PREF_KEY_LAST_CONNECT_TIME, 0L);
        int countToday;

        if (DateUtils.isToday(lastConnectTime)) {
            countToday = preferenceStore.getInt(PREF_KEY_CONNECT_COUNT_TODAY, 0);
            countToday += 1;
        } else {
            countToday = 1;
        }

        preferenceStore.putInt(PREF_KEY_CONNECT_COUNT_TODAY, countToday);
        preferenceStore.putLong(PREF_KEY_LAST_CONNECT_TIME, currentTimeMillis);

        return countToday;
    }

    /**
     * True from onPowerConnected() until onPowerDisconnected() clears it; false when never
     * written.
     */
    private final static String PREF_KEY_VALID_CONNECT_TIME_UNUSED = "PREF_KEY_VALID_CONNECT_TIME_UNUSED";

    public static boolean isValidConnectTimeUnused() {
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").getBoolean(PREF_KEY_VALID_CONNECT_TIME_UNUSED, false);
    }

    /**
     * Stores the argument as given; BatteryChargeMonitor passes true on connect and false on
     * disconnect.
     */
    public static void setValidConnectTimeUnused(boolean connectTimeUsed) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").putBoolean(PREF_KEY_VALID_CONNECT_TIME_UNUSED, connectTimeUsed);
    }

    private static final String PREF_KEY_PUSH_TODAY_SEND_COUNT = "PREF_KEY_PUSH_TODAY_SEND_COUNT";
    public static final String PREF_KEY_PUSH_SEND_TOTAL_COUNT = "PREF_KEY_PUSH_SEND_TOTAL_COUNT";
    private static final String PREF_KEY_PUSH_LAST_SEND_TIME = "PREF_KEY_PUSH_LAST_SEND_TIME";

    private static void incrementPushSendTotalCount() {
        PreferenceStore preferenceStore = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate");
        int count = preferenceStore.getInt(PREF_KEY_PUSH_SEND_TOTAL_COUNT, 3);
        count++;
        preferenceStore.putInt(PREF_KEY_PUSH_SEND_TOTAL_COUNT, count);
    }

    /**
     * Records one push: raises the lifetime count, stamps the send time, then adds one to today's
     * count. Because the time is stamped first, the read below sees a send from today and returns
     * the stored value without zeroing it; zeroing happens only in a read made while the last send
     * is on an earlier day, such as in isWithinTotalCountLimit().
     */
    public static void handleSendAction() {
        Logger.d("EXTERNAL_RR_CONTROLLER", "BatteryPlacementValidUtils handleSendAction()");
        incrementPushSendTotalCount();
        setPushLastSendTime(System.currentTimeMillis());

        int todaySendCount = getPushTodaySendCount();
        setPushTodaySendCount(todaySendCount + 1);
    }

    /**
     * Whether today's pushes are still under the configured daily limit (3 by default).
     */
    public static boolean isWithinTotalCountLimit() {
        // Strict comparison: with the default limit of 3, counts 0 to 2 allow another push and 3
        // stops it.
        return getPushTodaySendCount() < FeatureConfig.getConfigIntDefault(3, new String[]{"Application", "ContentRecommendRule", "PlacementsC", "DailyCountLimit"});
    }

    /**
     * Reading has a side effect: when the last send is not from today, the stored count is reset
     * to 0 and 0 is returned.
     */
    private static int getPushTodaySendCount() {
        int todaySendCount = 0;

        if (DateUtils.isToday(getPushLastSendTime())) {
            todaySendCount = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate")
                    .getInt(PREF_KEY_PUSH_TODAY_SEND_COUNT, 0);
        } else {
            PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate")
                    .putInt(PREF_KEY_PUSH_TODAY_SEND_COUNT, 0);
        }

        return todaySendCount;
    }

    private static void setPushTodaySendCount(int todaySendCount) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate")
                .putInt(PREF_KEY_PUSH_TODAY_SEND_COUNT, todaySendCount);
    }

    private static long getPushLastSendTime() {
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate")
                .getLong(PREF_KEY_PUSH_LAST_SEND_TIME, 0L);
    }

    private static void setPushLastSendTime(long pushLastSendTime) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_charging_remind_click_rate")
                .putLong(PREF_KEY_PUSH_LAST_SEND_TIME, pushLastSendTime);
    }

    private final static String PREF_KEY_LAST_BATTERY_DISCONNECT_TIME = "PREF_KEY_LAST_BATTERY_DISCONNECT_TIME";
    private final static String PREF_KEY_LAST_BATTERY_CONNECT_TIME = "PREF_KEY_LAST_BATTERY_CONNECT_TIME";
    private static final String PREF_KEY_BATTERY_CHARGING_VALID_COUNT_TODAY = "PREF_KEY_BATTERY_CHARGING_VALID_COUNT_TODAY";

    /**
     * 0 when no unplug was ever stored, which lets isChargingHourElapsed() pass.
     */
    private static long getLastBatteryDisconnectTime() {
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").getLong(PREF_KEY_LAST_BATTERY_DISCONNECT_TIME, 0L);
    }

    public static void setLastBatteryDisconnectTime(long time) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").putLong(PREF_KEY_LAST_BATTERY_DISCONNECT_TIME, time);
    }

    public static void setLastBatteryConnectTime(long time) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").putLong(PREF_KEY_LAST_BATTERY_CONNECT_TIME, time);
    }

    /**
     * Get today's number of valid charges
     */
    public static int getValidChargingCountToday() {
        // The stored count applies only if the last connect was today; otherwise 0 is returned and
        // the stored value is left as it is.
        int validChargingCountToday = 0;
        if (DateUtils.isToday(getLastBatteryConnectTime())) {
            validChargingCountToday = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").getInt(PREF_KEY_BATTERY_CHARGING_VALID_COUNT_TODAY, 0);
        }
        return validChargingCountToday;
    }

    public static void setValidChargingCountToday(int validChargingCountToday) {
        PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").putInt(PREF_KEY_BATTERY_CHARGING_VALID_COUNT_TODAY, validChargingCountToday);
    }

    /**
     * 0 until the first connect is stored; read by isChargingMinutesElapsed(),
     * getValidChargingCountToday() and BatteryChargeMonitor.onPowerDisconnected().
     */
    public static long getLastBatteryConnectTime() {
        return PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_battery_placement_control").getLong(PREF_KEY_LAST_BATTERY_CONNECT_TIME, 0L);
    }
}
