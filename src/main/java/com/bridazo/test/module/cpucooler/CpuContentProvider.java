/*
 * Reads and writes CPU cooler values in a multi-process MMKVStorage named optimizer_cpu_cooler,
 * looked up again on each call. Every getter falls back to 0 or false when its key has never been
 * written, so a fresh install reports no cleans, zero times, no cool-down and unset session flags.
 * Times are stored as longs; the clean count and cool-down temperature are stored as ints.
 */
package com.bridazo.test.module.cpucooler;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.MMKVStorage;

/**
 * CPU cooler state shared by the app's processes (a multi-process store): clean times and count,
 * the session flags and the cool-down shown after a clean.
 */
public class CpuContentProvider {

    private static MMKVStorage storage() {
        // Fetched on each access rather than kept in a field; the multi-process store lets values
        // written in one process be read in the others.
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_cpu_cooler");
    }

    public static int getCleanCount() {
        return storage().getInt("PREF_KEY_CLEAN_COUNT", 0);
    }

    /**
     * Reads the stored count and then writes it plus one, so a first call stores 1 and a count of
     * 5 becomes 6.
     */
    public static void incrementCleanCount() {
        storage().putInt("PREF_KEY_CLEAN_COUNT", getCleanCount() + 1);
    }

    public static int getCooldownTemperature() {
        return storage().getInt("PREF_KEY_COOLDOWN_TEMPERATURE", 0);
    }

    public static void setCooldownTemperature(int temperature) {
        storage().putInt("PREF_KEY_COOLDOWN_TEMPERATURE", temperature);
    }

    public static long getLastCleanedTime() {
        return storage().getLong("PREF_KEY_LAST_CLEANED_TIME", 0);
    }

    public static void setLastCleanedTime(long time) {
        storage().putLong("PREF_KEY_LAST_CLEANED_TIME", time);
    }

    public static long getLastCleanedSessionEndTime() {
        return storage().getLong("PREF_KEY_LAST_CLEANED_SESSION_END_TIME", 0);
    }

    public static long getLastScanTime() {
        return storage().getLong("PREF_KEY_LAST_SCAN_TIME", 0);
    }

    public static void setLastStopTime(long time) {
        storage().putLong("PREF_KEY_LAST_STOP_TIME", time);
    }

    public static boolean isCleanedInSession() {
        return storage().getBoolean("PREF_KEY_CLEANED_IN_SESSION", false);
    }

    public static void setHasCleanedInSession(boolean cleaned) {
        storage().putBoolean("PREF_KEY_CLEANED_IN_SESSION", cleaned);
    }

    /**
     * Defaults to false, so a session with no stored flag treats the clean result as not valid.
     */
    public static boolean isCleanResultValidInSession() {
        return storage().getBoolean("PREF_KEY_CLEAN_RESULT_VALID_IN_SESSION", false);
    }

    public static void setCleanResultValidInSession(boolean valid) {
        storage().putBoolean("PREF_KEY_CLEAN_RESULT_VALID_IN_SESSION", valid);
    }
}
