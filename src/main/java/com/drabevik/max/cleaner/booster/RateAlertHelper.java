/*
 * Keeps the rate alert's persisted state in one MMKV store named "optimizer_rate_alert", reopened
 * by name in every accessor. It holds a shown flag per feature, a rated flag, a
 * jump-to-Google-Play flag, the last show time and a show count. shouldShowRateAlert combines the
 * flags and time with network and region checks. recordRateAlertShown writes the time that blocks
 * another showing on the same day and bumps the count.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Locale;

public class RateAlertHelper {

    /**
     * Per-feature flags, each read as false when absent.
     */
    private final static String KEY_BATTERY_SAVER_RATE_ALERT_SHOWED = "PREF_KEY_BATTERY_SAVER_RATE_ALERT_SHOWED";
    private final static String KEY_MEMORY_BOOST_RATE_ALERT_SHOWED = "PREF_KEY_MEMORY_BOOST_RATE_ALERT_SHOWED";
    private final static String KEY_JUNK_CLEAN_RATE_ALERT_SHOWED = "PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED";
    private final static String KEY_CPU_COOLER_RATE_ALERT_SHOWED = "PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED";
    private final static String KEY_SECURITY_RATE_ALERT_SHOWED = "PREF_KEY_SECURITY_RATE_ALERT_SHOWED";

    /**
     * Either flag, once true, makes shouldShowRateAlert return false. KEY_USER_HAVE_RATED is
     * written by setUserHaveRated; the jump flag is only read in this class.
     */
    private final static String KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY = "PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY";
    private final static String KEY_USER_HAVE_RATED = "PREF_KEY_USER_HAVE_RATED";
    /**
     * Epoch milliseconds of the latest showing and a running count, both written by
     * recordRateAlertShown.
     */
    private final static String KEY_RATE_ALERT_SHOW_LAST_TIME = "PREF_KEY_RATE_ALERT_SHOW_LAST_TIME";
    private final static String KEY_RATE_ALERT_SHOW_TIMES = "PREF_KEY_RATE_ALERT_SHOW_TIMES";

    public static void setBatterySaverRateAlertShowed() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_BATTERY_SAVER_RATE_ALERT_SHOWED, true);
    }

    public static void setMemoryBoostRateAlertShowed() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_MEMORY_BOOST_RATE_ALERT_SHOWED, true);
    }

    public static boolean isJunkCleanRateAlertShowed() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_JUNK_CLEAN_RATE_ALERT_SHOWED, false);
    }

    public static void setJunkCleanRateAlertShowed() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_JUNK_CLEAN_RATE_ALERT_SHOWED, true);
    }

    public static boolean isMemoryBoostRateAlertShowed() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_MEMORY_BOOST_RATE_ALERT_SHOWED, false);
    }

    public static void setSecurityRateAlertShowed() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_SECURITY_RATE_ALERT_SHOWED, true);
    }

    public static void setUserHaveRated() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_USER_HAVE_RATED, true);
    }

    public static int getRateAlertShowTimes() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getInt(KEY_RATE_ALERT_SHOW_TIMES, 0);
    }

    /**
     * All five checks must pass, in order: network connected, neither flag set, last show time not
     * today, and not isIndiaRegion. A missing time reads as 0, the epoch, so an alert never shown
     * passes the day check. Short-circuiting means the region check runs only when everything
     * before it passes.
     */
    public static boolean shouldShowRateAlert() {
        return CommonUtils.isNetworkConnected()
                && !MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY, false)
                && !MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_USER_HAVE_RATED, false)
                && !DateUtils.isToday(MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getLong(KEY_RATE_ALERT_SHOW_LAST_TIME, 0L))
                && !isIndiaRegion();
    }

    /**
     * Stamps the current time, which blocks shouldShowRateAlert for the rest of that day. It then
     * adds one to the stored count, which reads as 0 when absent, so the first call stores 1.
     */
    public static void recordRateAlertShown() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putLong(KEY_RATE_ALERT_SHOW_LAST_TIME, System.currentTimeMillis());
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putInt(KEY_RATE_ALERT_SHOW_TIMES,
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getInt(KEY_RATE_ALERT_SHOW_TIMES, 0) + 1);
    }


    public static void reportRateAlertEvent(int resId) {
    }

    /**
     * Returns true only when the config filter is on (true if the setting is missing) and the
     * locale country is non-empty. It then matches if the locale country is IN or ID, otherwise if
     * the SIM country is IN, otherwise if the network country is IN. A null locale or empty locale
     * country returns false without consulting telephony.
     */
    public static boolean isIndiaRegion() {
        boolean result = false;
        Locale defaultLocale = HSApplication.p().getResources().getConfiguration().locale;
        if (defaultLocale != null) {
            String country = defaultLocale.getCountry();
            if (!TextUtils.isEmpty(country) && ConfigHelper.getConfigBoolean(true, "Application", "Modules", "RateAlert", "FilterFunction")) {
                if (country.equalsIgnoreCase("IN") || country.equalsIgnoreCase("ID")) {
                    result = true;
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) HSApplication.p().getSystemService(Context.TELEPHONY_SERVICE);
                    // Without a TelephonyManager the SIM country is empty and the network country
                    // null, and both count as no match.
                    String simCountry = telephonyManager != null ? telephonyManager.getSimCountryIso() : "";
                    if (!TextUtils.isEmpty(simCountry) && simCountry.equalsIgnoreCase("IN")) {
                        result = true;
                    } else {
                        String netCountry = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
                        if (!TextUtils.isEmpty(netCountry) && netCountry.equalsIgnoreCase("IN")) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Integer.MAX_VALUE, a show-count limit that getRateAlertShowTimes can never exceed.
     */
    public static int getNoLimitShowTimes() {
        return Integer.MAX_VALUE;
    }

    public static boolean isBatterySaverRateAlertShowed() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_BATTERY_SAVER_RATE_ALERT_SHOWED, false);
    }

    public static boolean isSecurityRateAlertShowed() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_SECURITY_RATE_ALERT_SHOWED, false);
    }

    public static void setCpuCoolerRateAlertShowed() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean(KEY_CPU_COOLER_RATE_ALERT_SHOWED, true);
    }

    public static boolean isCpuCoolerRateAlertShowed() {
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").getBoolean(KEY_CPU_COOLER_RATE_ALERT_SHOWED, false);
    }
}
