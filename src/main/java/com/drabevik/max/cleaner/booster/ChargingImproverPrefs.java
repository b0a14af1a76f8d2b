/*
 * Keeps the charging improver's persistent state: each accessor opens the multi-process MMKV store
 * named by MODULE_NAME and reads or writes a single key. ChargingImproverContent reads the switch,
 * the trigger time, the daily count and limit, and the shown and clicked counters to decide
 * whether content may appear. ChargingImproverFloatingWindow writes the daily count and the result
 * counters. getCleanType is not stored; it is worked out from remote config and app config on each
 * call.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class ChargingImproverPrefs {
    private static final String MODULE_NAME = "optimizer_charging_improver";

    private static final String PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME = "PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME";
    private static final String PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT = "PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT";
    private static final String PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME = "PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME";
    private static final String PREF_KEY_ONE_DAY_SHOWED_COUNT = "PREF_KEY_ONE_DAY_SHOWED_COUNT";
    private static final String PREF_KEY_ONE_DAY_SHOW_LIMIT = "PREF_KEY_ONE_DAY_SHOW_LIMIT";
    private static final String PREF_KEY_ONE_DAY_SHOW_LIMIT_UPDATED_TIME_IN_MILLIS = "PREF_KEY_ONE_DAY_SHOW_LIMIT_UPDATED_TIME_IN_MILLIS";
    private static final String PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT = "PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT";
    private static final String PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT = "PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT";
    private static final String PREF_KEY_LATER_BUTTON_CONTINUOUS_CLICKED_COUNT = "PREF_KEY_LATER_BUTTON_CONTINUOUS_CLICKED_COUNT";
    private static final String PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT = "PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT";
    private static final String PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS = "PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS";
    private static final String PREF_KEY_SWITCH_CHARGING_IMPROVER = "PREF_KEY_SWITCH_CHARGING_IMPROVER";

    /**
     * Mode values returned by getCleanType; ChargingImproverContent compares against 1, which is
     * TYPE_NONE.
     */
    private static final int TYPE_NONE = 1;
    private static final int TYPE_CLEAN = 2;
    private static final int TYPE_GUIDE = 3;

    public static long getRecommendAlertShowTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getLong(PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME, 0);
    }

    public static void setOneDayShowedCount(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_ONE_DAY_SHOWED_COUNT, one);
    }

    public static void setOneDayShowLimitUpdatedTime(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putLong(PREF_KEY_ONE_DAY_SHOW_LIMIT_UPDATED_TIME_IN_MILLIS, time);
    }

    public static int getScanUnsafeResultShowedCount() {
        // The defaults of 3 shown and 1 clicked give a starting click ratio of 1/3, between the
        // 0.2 and 0.4 thresholds, so the daily limit stays unchanged until real counts are stored.
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT, 3);
    }

    /**
     * Increments by reading the current count and writing it back plus one.
     */
    public static void incrementRecommendAlertShowCount() {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT,
                ChargingImproverPrefs.getRecommendAlertShowCount() + 1);
    }

    public static void setOneDayShowLimit(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_ONE_DAY_SHOW_LIMIT, one);
    }

    public static int getRecommendAlertShowCount() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_COUNT, 0);
    }

    public static void setLaterButtonContinuousClickedCount(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_LATER_BUTTON_CONTINUOUS_CLICKED_COUNT, one);
    }

    public static int getUnsafeResultSuccessiveShowedWithoutClickCount() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT, 0);
    }

    public static int getCleanType() {
        int type;
        // The remote flag wins: when true the mode is TYPE_GUIDE regardless of WhetherCleanType;
        // otherwise the app config flag chooses TYPE_CLEAN or TYPE_NONE, and both flags default to
        // false.
        boolean isNewCleanArs = RemoteConfig.getBooleanVariation("topic-6zah8l052", "whether_new_improver", false);
        if (isNewCleanArs) {
            type = TYPE_GUIDE;
            Logger.debug("ChargingImproverUtils", "getCleanType TYPE_GUIDE");
        } else {
            boolean isClean = ConfigHelper.getConfigBoolean(false, "Application", "Modules", "ChargingImprover", "WhetherCleanType");
            if (isClean) {
                type = TYPE_CLEAN;
                Logger.debug("ChargingImproverUtils", "getCleanType TYPE_CLEAN");
            } else {
                type = TYPE_NONE;
                Logger.debug("ChargingImproverUtils", "getCleanType TYPE_NONE");
            }
        }
        return type;
    }


    public static void setScanUnsafeResultShowedCount(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_SCAN_UNSAFE_RESULT_SHOWED_COUNT, one);
    }

    public static void setRecommendAlertShowTime(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putLong(PREF_CHARGING_IMPROVER_RECOMMEND_ALERT_SHOW_TIME, time);
    }

    public static boolean isBannerEnabled() {
        return false;
    }

    public static long getOneDayShowLimitUpdatedTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getLong(PREF_KEY_ONE_DAY_SHOW_LIMIT_UPDATED_TIME_IN_MILLIS, 0);
    }

    /**
     * 0 until the first trigger, so the interval check in ChargingImproverContent passes at first.
     */
    public static long getTriggeredLastTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getLong(PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME, 0);
    }

    public static void setScanUnsafeResultClickedCount(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT, one);
    }

    public static void setLastShowedTime(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putLong(PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS, time);
    }

    public static void setUnsafeResultSuccessiveShowedWithoutClickCount(int one) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putInt(PREF_KEY_UNSAFE_RESULT_SUCCESSIVE_SHOWED_WITHOUT_CLICK_COUNT, one);
    }

    public static void setTriggeredLastTime(long time) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putLong(PREF_CHARGING_IMPROVER_TRIGGERED_LAST_TIME, time);
    }

    public static void setSwitchEnabled(boolean isEnabled) {
        MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).putBoolean(PREF_KEY_SWITCH_CHARGING_IMPROVER, isEnabled);
        // In guide mode both enabling and closing are logged; in other modes only enabling is.
        // ChargingImproverContent calls this with false after three unclicked results.
        if (getCleanType() == TYPE_GUIDE) {
            AnalyticsLogger.logEvent(isEnabled ? "ChargeImprover_Enabled" : "ChargeImprover_Closed");
        } else {
            if (isEnabled) {
                AnalyticsLogger.logEvent("ChargingImprover_Enabled");
            }
        }
    }

    public static boolean isChargingImproverOpened() {
        // Defaults to false, so the feature stays off until setSwitchEnabled(true) has been
        // called.
        boolean b = MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getBoolean(PREF_KEY_SWITCH_CHARGING_IMPROVER, false);
        Logger.debug("ChargingImproverUtils", "isChargingImproverOpened " + b);
        return b;
    }

    public static int getOneDayShowLimit() {
        // Defaults to 3 shows per day; ChargingImproverContent moves the limit between 1 and 6.
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_KEY_ONE_DAY_SHOW_LIMIT, 3);
    }

    public static long getLastShowedTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getLong(PREF_KEY_LAST_SHOWED_TIME_IN_MILLIS, 0);
    }

    public static int getOneDayShowedCount() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_KEY_ONE_DAY_SHOWED_COUNT, 0);
    }

    public static int getScanUnsafeResultClickedCount() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), MODULE_NAME).getInt(PREF_KEY_SCAN_UNSAFE_RESULT_CLICKED_COUNT, 1);
    }
}
