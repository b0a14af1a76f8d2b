/*
 * Each counter is stored under its own key in the private SharedPreferences file
 * "autopilot_session". Every getter returns 0 until a value has been written. Writes use apply:
 * they are visible to reads in this process at once and reach the disk asynchronously.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The autopilot session counters kept across launches, in the host's SharedPreferences.
 */
public class SessionPreferences {
    /**
     * The file is looked up on every call. Android caches the SharedPreferences instance per name
     * within the process, so repeated lookups stay cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("autopilot_session", Context.MODE_PRIVATE);
    }

    public static int getSessionId(Context context) {
        return prefs(context).getInt("session_id", 0);
    }

    public static void setSessionId(Context context, int sessionId) {
        prefs(context).edit().putInt("session_id", sessionId).apply();
    }

    public static long getFirstSessionTime(Context context) {
        // 0 means no first-session time has been recorded yet. The same holds for the last active
        // time.
        return prefs(context).getLong("first_session_time", 0L);
    }

    public static void setFirstSessionTime(Context context, long time) {
        prefs(context).edit().putLong("first_session_time", time).apply();
    }

    public static long getLastActiveTime(Context context) {
        return prefs(context).getLong("last_active_time", 0L);
    }

    public static void setLastActiveTime(Context context, long time) {
        prefs(context).edit().putLong("last_active_time", time).apply();
    }

    /** Seconds the app was used over all sessions. */
    public static float getTotalUsage(Context context) {
        return prefs(context).getFloat("total_usage", 0f);
    }

    public static void setTotalUsage(Context context, float seconds) {
        prefs(context).edit().putFloat("total_usage", seconds).apply();
    }

    public static void markSessionInfoSaved(Context context) {
        // This flag is only ever written as true here.
        prefs(context).edit().putBoolean("session_info_saved", true).apply();
    }
}
