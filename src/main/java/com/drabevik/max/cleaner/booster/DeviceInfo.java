/*
 * Keeps the autopilot engine's per-device state under one private SharedPreferences file. Most
 * getters create and store a value on first read. These are the first-run time, the device id, the
 * segment and the version codes. Optional flags come back as null until written, and JSON values
 * fall back to an empty object when absent or unparsable. Every write uses apply, so it is queued
 * asynchronously while later reads in this process see the new value at once.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

/**
 * The autopilot engine's per-device state, kept in the host's SharedPreferences: install
 * identity, consent, fetch and session flags, audience properties and the local case config.
 */
public class DeviceInfo {
    private static final String PREFS_NAME = "autopilot_device_info";

    /**
     * Cached per process: null until the first isFirstRun call, then fixed for the rest of the
     * process even though the stored time now exists.
     */
    private static Boolean firstRun;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True in the process that runs the app for the first time on this device.
     */
    public static synchronized boolean isFirstRun(Context context) {
        if (firstRun == null) {
            SharedPreferences preferences = prefs(context);
            // Only the first process ever finds "first_run_time" missing; it writes the time at
            // once, so every later process gets false.
            firstRun = !preferences.contains("first_run_time");
            if (firstRun) {
                preferences.edit().putLong("first_run_time", System.currentTimeMillis()).apply();
            }
        }
        return firstRun;
    }

    public static boolean isInitialized(Context context) {
        // A null context counts as not initialized instead of failing.
        return context != null && prefs(context).getBoolean("initialized", false);
    }

    public static void setInitialized(Context context) {
        prefs(context).edit().putBoolean("initialized", true).apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = prefs(context);
        String deviceId = preferences.getString("device_id", null);
        // The id is a random UUID made once and then reused, so it stays the same until the app's
        // data is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /** A fixed number 0..99 per install that splits devices into segments. */
    public static int getApSegment(Context context) {
        SharedPreferences preferences = prefs(context);
        int segment = preferences.getInt("ap_segment", -1);
        // -1 marks "never drawn"; nextInt(100) gives 0..99 and is stored, so the same install
        // keeps its segment.
        if (segment < 0) {
            segment = new Random().nextInt(100);
            preferences.edit().putInt("ap_segment", segment).apply();
        }
        return segment;
    }

    private static Boolean getOptionalBoolean(Context context, String key) {
        SharedPreferences preferences = prefs(context);
        // Gives null rather than false when the key was never written, so callers can tell "not
        // asked" from "refused".
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    public static Boolean getGdprConsent(Context context) {
        return getOptionalBoolean(context, "gdpr_consent");
    }

    public static Boolean getCaseConsent(Context context) {
        return getOptionalBoolean(context, "case_consent");
    }

    public static Boolean getSampleRatio(Context context) {
        return getOptionalBoolean(context, "sample_hit");
    }

    public static void setSampleHit(Context context, boolean hit) {
        prefs(context).edit().putBoolean("sample_hit", hit).apply();
    }

    public static int getConfigVersion(Context context) {
        return prefs(context).getInt("config_version", -1);
    }

    public static int getLastVersionCode(Context context) {
        SharedPreferences preferences = prefs(context);
        // Reading also stores the current version code, so the first call after an update returns
        // the older code and any later call returns the current one; -1 means no version was
        // stored before.
        int last = preferences.getInt("last_version_code", -1);
        preferences.edit().putInt("last_version_code", AppInfo.getVersionCode(context)).apply();
        return last;
    }

    public static boolean isCaseCacheEnabled(Context context) {
        return prefs(context).getBoolean("case_cache_enabled", false);
    }

    public static void markConfigFetched(Context context) {
        prefs(context).edit().putLong("config_fetch_time", System.currentTimeMillis())
                .putInt("config_version", AppInfo.getVersionCode(context)).apply();
    }

    public static void markUserInitComplete(Context context) {
        prefs(context).edit().putBoolean("user_init_complete", true).apply();
    }

    public static void setConfigDirty(Context context, boolean dirty) {
        prefs(context).edit().putBoolean("config_dirty", dirty).apply();
    }

    public static void setSessionDuration(Context context, int seconds) {
        prefs(context).edit().putInt("session_duration", seconds).apply();
    }

    public static Double getUserValue(Context context) {
        SharedPreferences preferences = prefs(context);
        // The value is stored as a float and widened to double, so it keeps only float precision;
        // null when never stored.
        return preferences.contains("user_value") ? (double) preferences.getFloat("user_value", 0f) : null;
    }

    public static boolean isActiveLogged(Context context) {
        return prefs(context).getBoolean("active_logged", false);
    }

    public static void setActiveLogged(Context context) {
        prefs(context).edit().putBoolean("active_logged", true).apply();
    }

    /**
     * Whether the app was already opened today; the day of this open is stored for the next
     * check.
     */
    public static boolean isSameDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Encodes the day as year * 1000 + day-of-year, for example day 60 of 2024 gives 2024060,
        // so no two days of different years collide.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        SharedPreferences preferences = prefs(context);
        boolean same = preferences.getInt("last_open_day", -1) == today;
        // The day is saved on every call, so a second call on the same day returns true even if
        // the first returned false.
        preferences.edit().putInt("last_open_day", today).apply();
        return same;
    }

    /** There is no server: the local clock is the server time. */
    public static boolean isServerTimeSynced(Context context) {
        return true;
    }

    public static long getServerTimeOffset(Context context) {
        // The offset is always 0, so getServerTime equals the local clock.
        return 0L;
    }

    public static long getServerTime(Context context) {
        return System.currentTimeMillis() + getServerTimeOffset(context);
    }

    private static JsonObject getJson(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text != null) {
            try {
                // Malformed text or JSON that is not an object throws a RuntimeException; it is
                // ignored and the empty object below is returned instead.
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    public static JsonObject getPropertyValues(Context context) {
        return getJson(context, "property_values");
    }

    public static void savePropertyValues(Context context, JsonObject properties) {
        prefs(context).edit().putString("property_values", properties.toString()).apply();
    }

    public static JsonObject loadDefaultConfig(Context context) {
        return getJson(context, "local_config");
    }

    public static void setConfig(Context context, JsonObject json) {
        prefs(context).edit().putString("local_config", json.toString()).apply();
    }
}
