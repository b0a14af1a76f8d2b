/*
 * Keeps the app's feature switches and a few number settings behind a ContentProvider, so every
 * caller reads and writes them through one place. Static helpers put values in a Bundle under a
 * KEY_ name and send it with a METHOD_ name to the authority from getBaseUri through
 * ContentProviderUtils.call. The provider's call method switches on that method name, reads or
 * writes a single-process MMKVStorage named optimizer_setting under a PREF_KEY_ name, and answers
 * in a new Bundle. Several writes then fire notifyChange on a getPathUri URI built from a PATH_
 * name. Getters fall back to a fixed value when the reply Bundle is null, and the provider has its
 * own default when nothing is stored.
 */
package com.bridazo.test.module.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.RemoteConfig;

import java.util.Locale;

/**
 * Serves settings only through call. query, insert, update, delete and getType are stubs that
 * return null or 0, so a Cursor or ContentValues request neither reads nor changes any setting.
 */
public class SettingProvider extends ContentProvider {
    /**
     * Bundle keys shared by the static helpers and call; a request and its reply must use the same
     * key. Every on/off getter in this class reads its answer from KEY_IS_OPEN, and the
     * auto-booster closed-before query in call also answers under KEY_IS_OPEN.
     */
    private static final String KEY_IS_OPEN = "KEY_IS_OPEN";
    private static final String KEY_IS_CELSIUS = "KEY_IS_CELSIUS";
    /**
     * Carries the containsKey result for the two opened-before queries, not a stored value.
     */
    private static final String KEY_WAS_OPENED = "KEY_WAS_OPENED";
    /**
     * Carries the closed-before flags for smart charging and smart locker, both in requests and in
     * replies.
     */
    private static final String KEY_IS_CLOSED = "KEY_IS_CLOSED";
    /**
     * Carries the int eventType passed to setSmartChargingSwitch, which call stores as the last
     * setting module and later returns.
     */
    private static final String KEY_MODULE_TYPE = "KEY_MODULE_TYPE";
    private static final String KEY_SHAKE_BOOST_SENSITIVITY_INDEX = "KEY_SHAKE_BOOST_SENSITIVITY_INDEX";
    /**
     * Carries the int scan mode for the scheduled-scan methods; call stores it as an int and
     * answers 0 when none is stored.
     */
    private static final String KEY_SCHEDULED_MODE_TYPE = "KEY_SCHEDULED_MODE_TYPE";

    /**
     * Path segments that getPathUri appends to the base URI to build the URIs passed to
     * notifyChange. An observer hears a switch change only if it registers on that full URI, or on
     * a parent URI with notifyForDescendants set.
     */
    private static final String PATH_CALL_REMINDER_SWITCH = "PATH_CALL_REMINDER_SWITCH";
    private static final String PATH_MESSAGE_REMINDER_SWITCH = "PATH_MESSAGE_REMINDER_SWITCH";
    private static final String PATH_NOTIFICATION_TOGGLE_SWITCH = "PATH_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PATH_AUTO_BOOSTER_SWITCH = "PATH_AUTO_BOOSTER_SWITCH";
    private static final String PATH_SMART_CHARGING_SWITCH = "PATH_SMART_CHARGING_SWITCH";
    private static final String PATH_SMART_LOCK_SWITCH = "PATH_SMART_LOCK_SWITCH";
    private static final String PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH = "PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH";
    private static final String PATH_CHARGING_REPORT_SWITCH = "PATH_CHARGING_REPORT_SWITCH";
    private static final String PATH_TEMPERATURE_UNIT_SWITCH = "PATH_TEMPERATURE_UNIT_SWITCH";
    private static final String PATH_WEATHER_TOGGLE_SWITCH = "PATH_WEATHER_TOGGLE_SWITCH";
    private static final String PATH_WEATHER_REMINDER_SWITCH = "PATH_WEATHER_REMINDER_SWITCH";
    private static final String PATH_SHAKE_BOOST_SWITCH = "PATH_SHAKE_BOOST_SWITCH";
    /**
     * Unlike the other PATH_ names, this one is notified for an int setting, the shake boost
     * sensitivity index, not for an on/off switch.
     */
    private static final String PATH_SHAKE_BOOST_SENSITIVITY_INDEX = "PATH_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String PATH_AUTO_CLEAN_SWITCH = "PATH_AUTO_CLEAN_SWITCH";

    /**
     * Method names matched by the switch in call. If a caller sends a name call does not list, the
     * default branch runs: a setter stores nothing, and a getter gets an empty but non-null
     * Bundle. That Bundle reads as false for a boolean and 0 for an int, so the null fallbacks in
     * the helpers, such as 1 and -1, do not apply.
     */
    private static final String METHOD_GET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_GET_NOTIFICATION_TOGGLE_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_TOGGLE_SWITCH = "METHOD_SET_NOTIFICATION_TOGGLE_SWITCH";
    private static final String METHOD_IS_AUTO_BOOSTER_OPENED_USER_OP = "METHOD_IS_AUTO_BOOSTER_OPENED_USER_OP";
    private static final String METHOD_SWITCH_AUTO_BOOSTER_USER_OP = "METHOD_SWITCH_AUTO_BOOSTER_USER_OP";
    /**
     * The reply for this method comes back under KEY_IS_OPEN, even though it reports a
     * closed-before flag.
     */
    private static final String METHOD_IS_AUTO_BOOSTER_USER_CLOSED_BOFORE = "METHOD_IS_AUTO_BOOSTER_USER_CLOSED_BOFORE";
    private static final String METHOD_GET_SMART_CHARGING_SWITCH = "METHOD_GET_SMART_CHARGING_SWITCH";
    private static final String METHOD_SET_SMART_CHARGING_SWITCH = "METHOD_SET_SMART_CHARGING_SWITCH";
    private static final String METHOD_GET_SMART_LOCKER_SWITCH = "METHOD_GET_SMART_LOCKER_SWITCH";
    private static final String METHOD_SET_SMART_LOCKER_SWITCH = "METHOD_SET_SMART_LOCKER_SWITCH";
    private static final String METHOD_GET_SMART_LOCKER_OPENED_BEFORE = "METHOD_GET_SMART_LOCKER_OPENED_BEFORE";
    private static final String METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE = "METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE";
    private static final String METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH = "METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE = "METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE";
    private static final String METHOD_SET_SCHEDULED_SCAN_FLAG = "METHOD_SET_SCHEDULED_SCAN_FLAG";
    private static final String METHOD_GET_SCHEDULED_SCAN_FLAG = "METHOD_GET_SCHEDULED_SCAN_FLAG";
    private static final String METHOD_GET_SMART_CHARGING_OPENED_BEFORE = "METHOD_GET_SMART_CHARGING_OPENED_BEFORE";
    private static final String METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE = "METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE";
    private static final String METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String METHOD_GET_CHARGING_REPORT_SWITCH = "METHOD_GET_CHARGING_REPORT_SWITCH";
    private static final String METHOD_SET_CHARGING_REPORT_SWITCH = "METHOD_SET_CHARGING_REPORT_SWITCH";
    private static final String METHOD_IS_CELSIUS_TEMPERATURE_UNIT = "METHOD_IS_CELSIUS_TEMPERATURE_UNIT";
    private static final String METHOD_SET_TEMPERATURE_UNIT_FLAG = "METHOD_SET_TEMPERATURE_UNIT_FLAG";
    private static final String METHOD_SET_NOTIFICATION_BOOST_SWITCH = "METHOD_SET_NOTIFICATION_BOOST_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BOOST_SWITCH = "METHOD_GET_NOTIFICATION_BOOST_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_JUNK_SWITCH = "METHOD_SET_NOTIFICATION_JUNK_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_JUNK_SWITCH = "METHOD_GET_NOTIFICATION_JUNK_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_CPU_SWITCH = "METHOD_SET_NOTIFICATION_CPU_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CPU_SWITCH = "METHOD_GET_NOTIFICATION_CPU_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_SECURITY_SWITCH = "METHOD_SET_NOTIFICATION_SECURITY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_SECURITY_SWITCH = "METHOD_GET_NOTIFICATION_SECURITY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH = "METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH = "METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH = "METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH = "METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH = "METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BATTERY_SWITCH = "METHOD_SET_NOTIFICATION_BATTERY_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BATTERY_SWITCH = "METHOD_GET_NOTIFICATION_BATTERY_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_BATTERY_COOLER_SWITCH = "METHOD_SET_NOTIFICATION_BATTERY_COOLER_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_BATTERY_COOLER_SWITCH = "METHOD_GET_NOTIFICATION_BATTERY_COOLER_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = "METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = "METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH = "METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH = "METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH = "METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String METHOD_SET_CALL_REMINDER_SWITCH = "METHOD_SET_CALL_REMINDER_SWITCH";
    private static final String METHOD_GET_CALL_REMINDER_SWITCH = "METHOD_GET_CALL_REMINDER_SWITCH";
    private static final String METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH = "METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH";
    private static final String METHOD_SET_BLOCKER_REMINDER_SWITCH = "METHOD_SET_BLOCKER_REMINDER_SWITCH";
    private static final String METHOD_GET_BLOCKER_REMINDER_SWITCH = "METHOD_GET_BLOCKER_REMINDER_SWITCH";
    private static final String METHOD_SET_MESSAGE_REMINDER_SWITCH = "METHOD_SET_MESSAGE_REMINDER_SWITCH";
    private static final String METHOD_GET_MESSAGE_REMINDER_SWITCH = "METHOD_GET_MESSAGE_REMINDER_SWITCH";
    private static final String METHOD_GET_APK_REMOVAL_SWITCH = "METHOD_GET_APK_REMOVAL_SWITCH";
    private static final String METHOD_SET_APK_REMOVAL_SWITCH = "METHOD_SET_APK_REMOVAL_SWITCH";
    private static final String METHOD_SET_RESIDUAL_JUNK_SWITCH = "METHOD_SET_RESIDUAL_JUNK_SWITCH";
    private static final String METHOD_GET_RESIDUAL_JUNK_SWITCH = "METHOD_GET_RESIDUAL_JUNK_SWITCH";
    private static final String METHOD_SET_WEATHER_TOGGLE_SWITCH = "METHOD_SET_WEATHER_TOGGLE_SWITCH";
    private static final String METHOD_GET_WEATHER_TOGGLE_SWITCH = "METHOD_GET_WEATHER_TOGGLE_SWITCH";
    private static final String METHOD_SET_WEATHER_REMINDER_SWITCH = "METHOD_SET_WEATHER_REMINDER_SWITCH";
    private static final String METHOD_GET_WEATHER_REMINDER_SWITCH = "METHOD_GET_WEATHER_REMINDER_SWITCH";
    private static final String METHOD_GET_SHAKE_BOOST_SWITCH = "METHOD_GET_SHAKE_BOOST_SWITCH";
    private static final String METHOD_SET_SHAKE_BOOST_SWITCH = "METHOD_SET_SHAKE_BOOST_SWITCH";
    private static final String METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX = "METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX = "METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String METHOD_GET_AUTO_CLEAN_SWITCH = "METHOD_GET_AUTO_CLEAN_SWITCH";
    private static final String METHOD_SET_AUTO_CLEAN_SWITCH = "METHOD_SET_AUTO_CLEAN_SWITCH";

    /**
     * Storage keys in the optimizer_setting MMKV store. Changing a value here leaves the old entry
     * behind under the old key, so the setting falls back to its default in call until it is
     * written again.
     */
    private static final String PREF_KEY_NOTIFICATION_TOGGLE_SWITCH = "PREF_KEY_NOTIFICATION_TOGGLE_SWITCH";
    private static final String PREF_KEY_SWITCH_AUTO_BOOSTER = "PREF_KEY_SWITCH_AUTO_BOOSTER";
    private static final String PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE = "PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE";
    private static final String PREF_KEY_CHARGING_SCREEN_SWITCH = "PREF_KEY_CHARGING_SCREEN_SWITCH";
    private static final String PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE = "PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE";
    private static final String PREF_KEY_SMART_LOCKER_SWITCH = "PREF_KEY_SMART_LOCKER_SWITCH";
    private static final String PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE = "PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE";
    private static final String PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH = "PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH";
    private static final String PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE = "PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE";
    /**
     * Stored as an int through putInt, unlike the boolean switches around it.
     */
    private static final String PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE = "PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE";
    private static final String PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH = "PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH";
    private static final String PREF_KEY_CHARGING_REPORT_SWITCH = "PREF_KEY_CHARGING_REPORT_SWITCH";
    private static final String PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS = "PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS";
    private static final String PREF_KEY_NOTIFICATION_BOOST_SWITCH = "PREF_KEY_NOTIFICATION_BOOST_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_JUNK_SWITCH = "PREF_KEY_NOTIFICATION_JUNK_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_CPU_SWITCH = "PREF_KEY_NOTIFICATION_CPU_SWITCH";
    /**
     * This key backs the notification security switch: both
     * METHOD_SET_NOTIFICATION_SECURITY_SWITCH and METHOD_GET_NOTIFICATION_SECURITY_SWITCH use it.
     */
    private static final String PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH = "PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH = "PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH = "PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH = "PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BATTERY_SWITCH = "PREF_KEY_NOTIFICATION_BATTERY_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_BATTERY_COOLER_SWITCH = "PREF_KEY_NOTIFICATION_BATTERY_COOLER_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH = "PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH = "PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH";
    private static final String PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH = "PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH";
    private static final String PREF_KEY_CALL_REMINDER_OPENED = "PREF_KEY_CALL_REMINDER_OPENED";
    private static final String PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED = "PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED";
    private static final String PREF_KEY_BLOCKER_REMINDER_OPENED = "PREF_KEY_BLOCKER_REMINDER_OPENED";
    private static final String PREF_KEY_MESSAGE_REMINDER_OPENED = "PREF_KEY_MESSAGE_REMINDER_OPENED";
    private static final String PREF_KEY_APK_REMOVAL_SWITCH = "PREF_KEY_APK_REMOVAL_SWITCH";
    private static final String PREF_KEY_RESIDUAL_JUNK_SWITCH = "PREF_KEY_RESIDUAL_JUNK_SWITCH";
    private static final String PREF_KEY_WEATHER_TOGGLE = "PREF_KEY_WEATHER_TOGGLE";
    private static final String PREF_KEY_WEATHER_REMINDER = "PREF_KEY_WEATHER_REMINDER";
    private static final String PREF_KEY_SHAKE_BOOST_SWITCH = "PREF_KEY_SHAKE_BOOST_SWITCH";
    private static final String PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX = "PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX";
    private static final String PREF_KEY_AUTO_CLEAN_SWITCH = "PREF_KEY_AUTO_CLEAN_SWITCH";

    /**
     * Sends the chosen unit under KEY_IS_CELSIUS. The provider stores it and notifies
     * PATH_TEMPERATURE_UNIT_SWITCH. From then on, the locale-based default in call no longer
     * applies, because a stored value wins over the default.
     */
    public static void setTemperatureUnit(Context context, boolean isCelsius) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CELSIUS, isCelsius);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_TEMPERATURE_UNIT_FLAG, null, bundle);
    }

    /**
     * Reads the stored smart locker switch. The provider answers false when nothing is stored, and
     * a null reply also gives false.
     */
    public static boolean isSmartLockerOpen(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SMART_LOCKER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The provider stores this under the database-update preference key and fires no change
     * notification for it. When nothing is stored, the matching getter reads true.
     */
    public static void setNotificationSecuritySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_SECURITY_SWITCH, null, bundle);
    }

    /**
     * Reports whether the charging-screen switch key exists in storage, not what it holds. For
     * example, a single setSmartChargingSwitch(context, false, t) makes this true even though the
     * switch is off.
     */
    public static boolean wasSmartChargingOpenedBefore(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SMART_CHARGING_OPENED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean(KEY_WAS_OPENED);
    }

    /**
     * Stored without a change notification; isNotificationBoostOpened reads true until this is
     * first called.
     */
    public static void setNotificationBoostSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_BOOST_SWITCH, null, bundle);
    }

    /**
     * True once any value has been written to the smart locker switch key. For example,
     * setSmartLockerSwitch(context, false) makes this true and, in the same provider call, also
     * sets the locker's closed-before flag.
     */
    public static boolean wasSmartLockerOpenedBefore(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SMART_LOCKER_OPENED_BEFORE, null, null);
        return bundle != null && bundle.getBoolean(KEY_WAS_OPENED);
    }

    /**
     * The provider defaults this to false when nothing is stored, unlike most notification
     * switches here, which default to true.
     */
    public static boolean isBlockerReminderOpen(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_BLOCKER_REMINDER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored under the junk notification key with no change notification; reads default to true.
     */
    public static void setNotificationJunkSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_JUNK_SWITCH, null, bundle);
    }

    /**
     * Logs the raw reply under the bundle_test tag before reading it. Both a null reply and an
     * unset switch give false.
     */
    public static boolean isSmartChargingOpen(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SMART_CHARGING_SWITCH, null, null);
        Logger.debug("bundle_test", "isSmartChargingOpened(), bundle = " + bundle);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored under the CPU notification key with no change notification; reads default to true.
     */
    public static void setNotificationCpuSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_CPU_SWITCH, null, bundle);
    }

    /**
     * When the full-power notice has never been stored, the provider answers true. Only a null
     * reply makes this return false in that case.
     */
    public static boolean isChargingFullPowerNoticeOpen(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH, null, null);
        Logger.debug("bundle_test", "isChargingFullPowerNoticeOpened(), bundle = " + bundle);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * A null reply gives 1, which matches the provider's stored default of 1. A non-null reply
     * that lacks the key would give 0, because Bundle.getInt returns 0 for a missing key.
     */
    public static int getShakeBoostSensitivityIndex(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX, null, null);
        return bundle == null ? 1 : bundle.getInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX);
    }

    /**
     * In the provider, closing the locker also sets the locker's closed-before flag to true, and
     * call only ever writes true to that flag. The provider then notifies PATH_SMART_LOCK_SWITCH.
     */
    public static void setSmartLockerSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SMART_LOCKER_SWITCH, null, bundle);
    }

    /**
     * Makes two provider calls in order. The first stores the switch and the eventType as the last
     * setting module, and notifies PATH_SMART_CHARGING_SWITCH. Only when closing does a second
     * call set the closed-before flag, so that flag is written after the change notification has
     * already fired.
     */
    public static void setSmartChargingSwitch(Context context, boolean isOpen, int eventType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        bundle.putInt(KEY_MODULE_TYPE, eventType);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SMART_CHARGING_SWITCH, null, bundle);
        // Opening never clears the closed-before flag; only a close writes it, and always as true.
        if (!isOpen) {
            setSmartChargingUserClosedBefore(context, true);
        }
    }
    
    /**
     * When isToggleEnabled is false, this returns false without contacting the provider, whatever
     * is stored. Otherwise it returns the stored value. If nothing is stored, the provider falls
     * back to a remote-config variation whose last argument is true.
     */
    public static boolean isNotificationToggleOpened(Context context) {
        boolean isOpened = false;
        if (isToggleEnabled()) {
            Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_TOGGLE_SWITCH, null, null);
            Logger.debug("bundle_test", "isNotificationToggleOpened(), bundle = " + bundle);
            if (bundle != null && bundle.getBoolean(KEY_IS_OPEN)) {
                isOpened = true;
            }
        }
        return isOpened;
    }

    /**
     * The provider's branch for this method stores the value but does not notify. This helper
     * fires the PATH_CALL_REMINDER_SWITCH notification itself, after the write returns.
     */
    public static void setCallReminderSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_CALL_REMINDER_SWITCH, null, bundle);
        // Uses the HSApplication.p() context, not the context argument, both for the resolver and
        // for the package name in the URI.
        HSApplication.p().getContentResolver().notifyChange(SettingProvider.getPathUri(HSApplication.p(), PATH_CALL_REMINDER_SWITCH), null);
    }

    /**
     * Reads the database-update preference key, the same key that setNotificationSecuritySwitch
     * writes. The provider defaults it to true.
     */
    public static boolean isNotificationSecurityOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_SECURITY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The provider defaults this to false; setCallAssistantSwitch is one writer of this value.
     */
    public static boolean isCallReminderOpen(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_CALL_REMINDER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setNotificationGameBoosterSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationCpuOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_CPU_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored without a notification. setCallAssistantSwitch turns this on whenever the call
     * assistant is opened, but never turns it off.
     */
    public static void setBlockerReminderSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_BLOCKER_REMINDER_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationWifiBoostOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * As with the call reminder, the provider does not notify for this method, so this helper
     * notifies PATH_MESSAGE_REMINDER_SWITCH itself, using the given context.
     */
    public static void setMessageReminderSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_MESSAGE_REMINDER_SWITCH, null, bundle);
        context.getContentResolver().notifyChange(getPathUri(context, PATH_MESSAGE_REMINDER_SWITCH), null);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationBrowsingHistoryOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isResidualJunkOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_RESIDUAL_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Returns the eventType last passed to setSmartChargingSwitch. Both a null reply and a
     * never-set value give -1.
     */
    public static int getSmartChargingLastSettingModule(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE, null, null);
        Logger.debug("bundle_test", "getSmartChargingSwitchLastSettingModule(), bundle = " + bundle);
        return bundle == null ? -1 : bundle.getInt(KEY_MODULE_TYPE);
    }

    /**
     * The provider defaults the charging report switch to false.
     */
    public static boolean isChargingReportOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_CHARGING_REPORT_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The analytics event is logged before the provider call, and it is logged whether or not the
     * value was already the same. The provider then notifies PATH_CHARGING_REPORT_SWITCH.
     */
    public static void setChargingReportSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        Analytics.logEvent(isOpen ? "charging_report_on" : "charging_report_off");
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_CHARGING_REPORT_SWITCH, null, bundle);
    }

    /**
     * The provider stores the switch and notifies PATH_SHAKE_BOOST_SWITCH; reads default to false.
     */
    public static void setShakeBoostSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SHAKE_BOOST_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationAbnormalDataUsageOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The provider defaults auto clean to false.
     */
    public static boolean isAutoCleanOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_AUTO_CLEAN_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setResidualJunkSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_RESIDUAL_JUNK_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationBatteryCoolerOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_BATTERY_COOLER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Sets the call reminder to isOpen, which also notifies its path. When opening, it also turns
     * on the blocker reminder. It turns on the message reminder too, but only if the config
     * relation allows it and message reminders are supported. Closing turns off only the call
     * reminder and leaves the blocker and message reminders as they are.
     */
    public static void setCallAssistantSwitch(Context context, boolean isOpen) {

        RemoteConfig.getStringVariation("CALLASS_COVERAGERATE_TOPIC_ID", "opportunity", "none");
        // This topic event is logged on every call, including when isOpen is false.
        AnalyticsTopicLogger.logTopicEvent("CALLASS_COVERAGERATE_TOPIC_ID", "callass_enabled");

        setCallReminderSwitch(context, isOpen);
        if (isOpen) {
            setBlockerReminderSwitch(context, true);

            // Both conditions must hold; the config lookup is passed false as its first argument.
            if (ConfigHelper.getConfigBoolean(false, "Application", "FeatureRelation", "CallAssistant", "MessageAssistant") && ActivityHelper.isMessageReminderSupported()) {
                setMessageReminderSwitch(context, true);
            }

        }
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationClipBoardOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setApkRemovalSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_APK_REMOVAL_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationBatteryOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_BATTERY_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Private because only setSmartChargingSwitch writes this flag, and it passes true only when
     * the switch is being closed.
     */
    private static void setSmartChargingUserClosedBefore(Context context, boolean closed) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CLOSED, closed);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationGameBoosterOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".setting" + "/");
    }

    public static Uri getPathUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".setting" + "/" + path);
    }

    /**
     * The index is stored as given, with no range check here. The provider then notifies
     * PATH_SHAKE_BOOST_SENSITIVITY_INDEX.
     */
    public static void setShakeBoostSensitivityIndex(Context context, int shakeBoostSensitivityIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, shakeBoostSensitivityIndex);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX, null, bundle);
    }

    /**
     * The provider stores the value and notifies PATH_NOTIFICATION_TOGGLE_SWITCH.
     * isNotificationToggleOpened still answers false while isToggleEnabled is false.
     */
    public static void setNotificationToggleSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_TOGGLE_SWITCH, null, bundle);
    }

    /**
     * Stored without a notification. The provider defaults it to false, and this class has no
     * static reader for it.
     */
    public static void setShortcutCenterEnabled(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH, null, bundle);
    }

    /**
     * First sets the smart charging switch, with all its effects. When opening, it may then enable
     * the charging report, which also logs its analytics event, and the smart locker, each gated
     * by its own config or remote-config check. Closing changes only the smart charging switch.
     */
    public static void setSmartChargingWithReport(Context context, boolean isOpen, int eventType) {
        setSmartChargingSwitch(context, isOpen, eventType);
        if (isOpen) {
            if (ConfigHelper.getConfigBoolean(false, "Application", "FeatureRelation", "Charging", "ChargingReport")) {
                setChargingReportSwitch(context, true);
            }

            // Enabling the locker through this path goes through setSmartLockerSwitch, so it also
            // counts for wasSmartLockerOpenedBefore.
            if (RemoteConfig.getBooleanVariation("topic-1521710792496-92", "smartlock_switch", false)) {
                setSmartLockerSwitch(context, true);
            }

        }
    }

    /**
     * Reads the config entry Application/Modules/Toggle/Enable, passing true as the first
     * argument. This gates isNotificationToggleOpened.
     */
    public static boolean isToggleEnabled() {
        return ConfigHelper.getConfigBoolean(true, "Application", "Modules", "Toggle", "Enable");
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setNotificationClipBoardSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationBoostOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The provider defaults shake boost to false.
     */
    public static boolean isShakeBoostOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_SHAKE_BOOST_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setNotificationBatterySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_BATTERY_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationJunkOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_JUNK_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * The provider defaults APK removal to true.
     */
    public static boolean isApkRemovalOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_APK_REMOVAL_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setNotificationBrowsingHistorySwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH, null, bundle);
    }

    /**
     * Unlike the other boolean getters, a null reply gives true (Celsius). If nothing is stored,
     * the provider's answer depends on the default locale.
     */
    public static boolean isCelsiusTemperatureUnit(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_IS_CELSIUS_TEMPERATURE_UNIT, null, null);
        return bundle == null || bundle.getBoolean(KEY_IS_CELSIUS);
    }

    /**
     * The provider stores the switch and notifies PATH_AUTO_CLEAN_SWITCH.
     */
    public static void setAutoCleanSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_AUTO_CLEAN_SWITCH, null, bundle);
    }

    /**
     * Provider default true; a null reply gives false.
     */
    public static boolean isNotificationFullScanOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH, null, null);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Stored with no change notification; reads default to true.
     */
    public static void setNotificationWifiBoostSwitch(Context context, boolean isOpen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderUtils.call(getBaseUri(context), METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH, null, bundle);
    }

    /**
     * Logs the raw reply under bundle_test. The provider defaults the high-temperature notice to
     * true, but a null reply gives false.
     */
    public static boolean isBatteryHighTemperatureNoticeOpened(Context context) {
        Bundle bundle = ContentProviderUtils.call(getBaseUri(context), METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, null, null);
        Logger.debug("bundle_test", "isBatteryHighTemperatureNoticeOpened(), bundle = " + bundle);
        return bundle != null && bundle.getBoolean(KEY_IS_OPEN);
    }

    /**
     * Dispatches on the method name. Setter branches read from bundle, so a setter request must
     * carry extras, while getter branches ignore bundle, so getters may pass null. Each request
     * opens the MMKVStorage afresh and returns retBundle, which is empty for setters and for
     * unknown names. Writes that notify do so after the value is stored, so an observer that reads
     * back gets the new value.
     */
    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // Used only by the temperature-unit branch and reset on every request, so a locale check
        // never carries over to another call.
        boolean isCelsiusByDefault = true;
        Bundle retBundle = new Bundle();
        // Opened through getSingleProcess with the provider's own context, so all values live in
        // this provider's process and other callers reach them only through call.
        MMKVStorage kpiPreference = MMKVStorage.getSingleProcess(getContext(),
                "optimizer_setting");
        switch (method) {
            // Many boolean switches come in set/get pairs of this shape: the setter copies
            // KEY_IS_OPEN into storage, and the getter reads it with a default. The defaults
            // differ by key and must be checked case by case.
            case METHOD_SET_NOTIFICATION_BATTERY_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_BATTERY_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_BATTERY_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_BATTERY_SWITCH, true));
                break;
            // The auto-booster methods have no static helper in this class; other callers send
            // them by name.
            case METHOD_IS_AUTO_BOOSTER_OPENED_USER_OP:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_SWITCH_AUTO_BOOSTER, false));
                break;
            // Stores the switch, records a close in the closed-before flag, and then notifies
            // PATH_AUTO_BOOSTER_SWITCH.
            case METHOD_SWITCH_AUTO_BOOSTER_USER_OP:
                kpiPreference.putBoolean(PREF_KEY_SWITCH_AUTO_BOOSTER, bundle.getBoolean(KEY_IS_OPEN));
                // Only a close writes the closed-before flag, and always as true, so reopening
                // leaves it set.
                if (!bundle.getBoolean(KEY_IS_OPEN)) {
                    kpiPreference.putBoolean(PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE, true);
                }
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_AUTO_BOOSTER_SWITCH), null);
                break;
            case METHOD_IS_AUTO_BOOSTER_USER_CLOSED_BOFORE:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_IS_AUTO_BOOSTER_USER_CLOSED_BEFORE, false));
                break;
            case METHOD_GET_SMART_CHARGING_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_CHARGING_SCREEN_SWITCH, false));
                break;
            // Overwrites the last setting module on every write. If the request lacks
            // KEY_MODULE_TYPE, 0 is stored, because Bundle.getInt returns 0 for a missing key.
            case METHOD_SET_SMART_CHARGING_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_CHARGING_SCREEN_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                kpiPreference.putInt(PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE, bundle.getInt(KEY_MODULE_TYPE));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SMART_CHARGING_SWITCH), null);
                break;
            case METHOD_GET_SMART_LOCKER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_SMART_LOCKER_SWITCH, false));
                break;
            // Same shape as the auto-booster write: store, set closed-before on a close, then
            // notify.
            case METHOD_SET_SMART_LOCKER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_SMART_LOCKER_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                if (!bundle.getBoolean(KEY_IS_OPEN)) {
                    kpiPreference.putBoolean(PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE, true);
                }
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SMART_LOCK_SWITCH), null);
                break;
            // containsKey reports whether the key exists, so a stored false still answers true
            // here.
            case METHOD_GET_SMART_LOCKER_OPENED_BEFORE:
                retBundle.putBoolean(KEY_WAS_OPENED, kpiPreference.containsKey(PREF_KEY_SMART_LOCKER_SWITCH));
                break;
            // -1 means no module was ever recorded; any stored value, including 0, is returned as
            // is.
            case METHOD_GET_SMART_CHARGING_SWITCH_LAST_SETTING_MODULE:
                retBundle.putInt(KEY_MODULE_TYPE, kpiPreference.getInt(PREF_KEY_CHARGING_SCREEN_SWITCH_LAST_SETTING_MODULE, -1));
                break;
            case METHOD_GET_CHARGING_FULL_POWER_NOTICE_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH, true));
                break;
            case METHOD_SET_CHARGING_FULL_POWER_NOTICE_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_CHARGING_FULL_POWER_NOTICE_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            // There is no static helper that reads this; the closed-before flag is written through
            // setSmartChargingUserClosedBefore.
            case METHOD_GET_SMART_CHARGING_USER_CLOSED_BEFORE:
                retBundle.putBoolean(KEY_IS_CLOSED, kpiPreference.getBoolean(PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE, false));
                break;
            case METHOD_SET_SMART_CHARGING_USER_CLOSED_BEFORE:
                kpiPreference.putBoolean(PREF_KEY_CHARGING_SCREEN_USER_CLOSED_BEFORE, bundle.getBoolean(KEY_IS_CLOSED));
                break;
            // Stores the scan mode as an int and notifies
            // PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH; the getter below answers 0 when nothing is
            // stored.
            case METHOD_SET_SCHEDULED_SCAN_FLAG:
                kpiPreference.putInt(PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE, bundle.getInt(KEY_SCHEDULED_MODE_TYPE));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SECURITY_SCHEDULED_SCAN_UNIT_SWITCH), null);
                break;
            case METHOD_GET_SCHEDULED_SCAN_FLAG:
                retBundle.putInt(KEY_SCHEDULED_MODE_TYPE, kpiPreference.getInt(PREF_KEY_SECURITY_SCHEDULED_SCAN_MODE, 0));
                break;
            // Answers from containsKey on the charging-screen switch key, which
            // METHOD_SET_SMART_CHARGING_SWITCH writes on every call.
            case METHOD_GET_SMART_CHARGING_OPENED_BEFORE:
                retBundle.putBoolean(KEY_WAS_OPENED, kpiPreference.containsKey(PREF_KEY_CHARGING_SCREEN_SWITCH));
                break;
            case METHOD_GET_SMART_LOCKER_USER_CLOSED_BEFORE:
                retBundle.putBoolean(KEY_IS_CLOSED, kpiPreference.getBoolean(PREF_KEY_SMART_LOCKER_USER_CLOSED_BEFORE, false));
                break;
            case METHOD_GET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, true));
                break;
            case METHOD_SET_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_BATTERY_HIGH_TEMPERATURE_NOTICE_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_CHARGING_REPORT_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_CHARGING_REPORT_SWITCH, false));
                break;
            // The only charging-setting write besides smart charging that notifies observers.
            case METHOD_SET_CHARGING_REPORT_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_CHARGING_REPORT_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_CHARGING_REPORT_SWITCH), null);
                break;
            // When a value is stored, it wins over the locale. When none is stored, the answer
            // depends on the default locale: Locale.US gives false, and any other locale, such as
            // Locale.UK, gives true.
            case METHOD_IS_CELSIUS_TEMPERATURE_UNIT:
                String pref_key_temperature_unit_is_celsius = PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS;
                // US locale defaults to Fahrenheit
                if (Locale.getDefault().equals(Locale.US)) {
                    isCelsiusByDefault = false;
                }
                retBundle.putBoolean(KEY_IS_CELSIUS, kpiPreference.getBoolean(pref_key_temperature_unit_is_celsius, isCelsiusByDefault));
                break;
            // Notifies PATH_TEMPERATURE_UNIT_SWITCH after storing, so observers reading
            // isCelsiusTemperatureUnit see the new unit.
            case METHOD_SET_TEMPERATURE_UNIT_FLAG:
                kpiPreference.putBoolean(PREF_KEY_TEMPERATURE_UNIT_IS_CELSIUS, bundle.getBoolean(KEY_IS_CELSIUS));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_TEMPERATURE_UNIT_SWITCH), null);
                break;
            case METHOD_SET_NOTIFICATION_BOOST_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_BOOST_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_BOOST_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_BOOST_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_JUNK_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_JUNK_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_JUNK_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_JUNK_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_CPU_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_CPU_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_CPU_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_CPU_SWITCH, true));
                break;
            // Uses the database-update preference key, not a security-named key; the getter below
            // reads the same key.
            case METHOD_SET_NOTIFICATION_SECURITY_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_SECURITY_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_DATABASE_UPDATE_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_WIFI_BOOST_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_WIFI_BOOST_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_WIFI_BOOST_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_BROWSING_HISTORY_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_BROWSING_HISTORY_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_BROWSING_HISTORY_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_CLIP_BOARD_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_CLIP_BOARD_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_CLIP_BOARD_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_BATTERY_COOLER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_BATTERY_COOLER_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_BATTERY_COOLER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_BATTERY_COOLER_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_ABNORMAL_DATA_USAGE_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_FULL_SCAN_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_FULL_SCAN_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_FULL_SCAN_SWITCH, true));
                break;
            case METHOD_SET_NOTIFICATION_GAME_BOOSTER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_NOTIFICATION_GAME_BOOSTER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_GAME_BOOSTER_SWITCH, true));
                break;
            // Stores without notifying; setCallReminderSwitch fires the PATH_CALL_REMINDER_SWITCH
            // notification on the caller's side.
            case METHOD_SET_CALL_REMINDER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_CALL_REMINDER_OPENED, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_CALL_REMINDER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_CALL_REMINDER_OPENED, false));
                break;
            case METHOD_SET_SYSTEM_SHORTCUT_CENTER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_SYSTEM_SHORTCUT_CENTER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_SYSTEM_SHORTCUT_CENTER_OPENED, false));
                break;
            case METHOD_SET_BLOCKER_REMINDER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_BLOCKER_REMINDER_OPENED, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_BLOCKER_REMINDER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_BLOCKER_REMINDER_OPENED, false));
                break;
            // Stores without notifying; setMessageReminderSwitch notifies
            // PATH_MESSAGE_REMINDER_SWITCH after this returns.
            case METHOD_SET_MESSAGE_REMINDER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_MESSAGE_REMINDER_OPENED, bundle.getBoolean(KEY_IS_OPEN));
                break;
            // There is no static reader for the message reminder in this class; the provider
            // defaults it to false.
            case METHOD_GET_MESSAGE_REMINDER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_MESSAGE_REMINDER_OPENED, false));
                break;
            // The default is evaluated on every read, even when a stored value exists, so a
            // remote-config change affects only users who have never set the toggle.
            case METHOD_GET_NOTIFICATION_TOGGLE_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_NOTIFICATION_TOGGLE_SWITCH, RemoteConfig.getBooleanVariation("topic-1521718245960-100", "switch", true)));
                break;
            case METHOD_SET_NOTIFICATION_TOGGLE_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_NOTIFICATION_TOGGLE_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_NOTIFICATION_TOGGLE_SWITCH), null);
                break;
            case METHOD_GET_APK_REMOVAL_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_APK_REMOVAL_SWITCH, true));
                break;
            case METHOD_SET_APK_REMOVAL_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_APK_REMOVAL_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_SET_RESIDUAL_JUNK_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_RESIDUAL_JUNK_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                break;
            case METHOD_GET_RESIDUAL_JUNK_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_RESIDUAL_JUNK_SWITCH, true));
                break;
            // Stores the weather toggle and notifies PATH_WEATHER_TOGGLE_SWITCH; there are no
            // static helpers for the weather switches here.
            case METHOD_SET_WEATHER_TOGGLE_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_WEATHER_TOGGLE, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_WEATHER_TOGGLE_SWITCH), null);
                break;
            // When nothing is stored, the answer comes from the config entry
            // Application/Modules/Weather/IfToggleSettingOpen.
            case METHOD_GET_WEATHER_TOGGLE_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_WEATHER_TOGGLE, ConfigHelper.getConfigBoolean(false, "Application", "Modules", "Weather", "IfToggleSettingOpen")));
                break;
            case METHOD_SET_WEATHER_REMINDER_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_WEATHER_REMINDER, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_WEATHER_REMINDER_SWITCH), null);
                break;
            // When nothing is stored, the answer comes from
            // Application/Modules/Weather/IfNotificationSettingOpen.
            case METHOD_GET_WEATHER_REMINDER_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_WEATHER_REMINDER, ConfigHelper.getConfigBoolean(false, "Application", "Modules", "Weather", "IfNotificationSettingOpen")));
                break;
            case METHOD_GET_SHAKE_BOOST_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_SHAKE_BOOST_SWITCH, false));
                break;
            case METHOD_SET_SHAKE_BOOST_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_SHAKE_BOOST_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SHAKE_BOOST_SWITCH), null);
                break;
            // Stored default 1, which matches the null-reply fallback in
            // getShakeBoostSensitivityIndex.
            case METHOD_GET_SHAKE_BOOST_SENSITIVITY_INDEX:
                retBundle.putInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX, kpiPreference.getInt(PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX, 1));
                break;
            case METHOD_SET_SHAKE_BOOST_SENSITIVITY_INDEX:
                kpiPreference.putInt(PREF_KEY_SHAKE_BOOST_SENSITIVITY_INDEX, bundle.getInt(KEY_SHAKE_BOOST_SENSITIVITY_INDEX));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_SHAKE_BOOST_SENSITIVITY_INDEX), null);
                break;
            case METHOD_GET_AUTO_CLEAN_SWITCH:
                retBundle.putBoolean(KEY_IS_OPEN, kpiPreference.getBoolean(PREF_KEY_AUTO_CLEAN_SWITCH, false));
                break;
            case METHOD_SET_AUTO_CLEAN_SWITCH:
                kpiPreference.putBoolean(PREF_KEY_AUTO_CLEAN_SWITCH, bundle.getBoolean(KEY_IS_OPEN));
                HSApplication.p().getContentResolver().notifyChange(getPathUri(getContext(), PATH_AUTO_CLEAN_SWITCH), null);
                break;
            // Unknown names do nothing and return an empty Bundle, so a misspelled method name
            // does not throw.
            default:
                break;
        }
        // For setters and unknown names this is empty but non-null. A getter that reaches the
        // default branch therefore reads false or 0, not its null fallback.
        return retBundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
