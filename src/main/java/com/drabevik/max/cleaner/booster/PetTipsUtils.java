/*
 * Keeps the promote history that both tip cards share, and decides whether another promote may be
 * shown. recordPromote, called by each provider when it builds a view, maintains a same-day
 * counter and the last promote time in one multi-process storage. canShowPromote checks those
 * values against remote limits.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

public class PetTipsUtils {

    /**
     * The counter restarts at 1 when the previous promote was not today, so it covers only the
     * current day.
     */
    static void recordPromote() {
        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_pet_tips_promote");

        if (DateUtils.isToday(getLastPromoteTime())) {
            final int sameDayPromoteCount = storage.getInt("PREF_KEY_NAME_SAME_DAY_PROMOTE_COUNT", 0);
            storage.putInt("PREF_KEY_NAME_SAME_DAY_PROMOTE_COUNT", sameDayPromoteCount + 1);
        } else {
            storage.putInt("PREF_KEY_NAME_SAME_DAY_PROMOTE_COUNT", 1);
        }
        storage.putLong("PREF_KEY_NAME_LAST_PROMOTE_TIME", System.currentTimeMillis());
    }

    /**
     * Returns 0 when no promote has been recorded, which lets both time-based checks in
     * canShowPromote pass.
     */
    private static long getLastPromoteTime() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_pet_tips_promote").
                getLong("PREF_KEY_NAME_LAST_PROMOTE_TIME", 0L);
    }

    static boolean canShowPromote() {

        String style = RemoteConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none");
        // The default style, none, disables tips entirely.
        if (TextUtils.equals(style, "none")) {
            Logger.d("PetTipsUtils", "autopilot test_tips_style return none");
            return false;
        }
        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_pet_tips_promote");
        int sameDayPromoteCount = storage.getInt("PREF_KEY_NAME_SAME_DAY_PROMOTE_COUNT", 0);
        double maxPromoteCount = RemoteConfig.getDoubleVariation("topic-1537513135519-701", "max_frequency_of_promote", 2.0);
        // With the default limit of 2.0, a third promote on the same day is refused.
        if (DateUtils.isToday(getLastPromoteTime()) && sameDayPromoteCount >= maxPromoteCount) {
            Logger.d("PetTipsUtils", "reach max_frequency_of_promote");
            return false;
        }
        // Interval is configured in hours
        if (System.currentTimeMillis() - getLastPromoteTime()
                < RemoteConfig.getDoubleVariation("topic-1537513135519-701", "interval_time_of_promote", 1.0) * 60.0 * 60.0 * 1000.0) {
            Logger.d("PetTipsUtils", "not reach interval_time_of_promote");
            return false;
        }
        return true;
    }
}
