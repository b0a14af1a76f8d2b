package com.bridazo.test.module.goldsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.tormerio.app.framework.HSApplication;

/**
 * The user's gold: the total kept in the app's preferences, the gold each feature or the reward
 * video gives (from the config), and change notifications through a content URI.
 */
public class GoldManager {

    private static final String PREFS_NAME = "optimizer_gold_system";
    private static final String PREF_KEY_TOTAL_GOLD = "PREF_KEY_TOTAL_GOLD";

    private static final int DEFAULT_AD_GOLD = 10;

    private static SharedPreferences getPreferences() {
        return HSApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Uri getGoldUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".gold/total");
    }

    public static boolean isStoreEnabled() {
        return ConfigHelper.getConfigBoolean(true, "Application", "GoldSystem", "Enable");
    }

    public static int getTotalGold() {
        return getPreferences().getInt(PREF_KEY_TOTAL_GOLD, 0);
    }

    /**
     * The gold that the feature (or "Ad", the reward video) gives.
     */
    public static int getGoldFor(String key) {
        return ConfigHelper.getConfigIntDefault("Ad".equals(key) ? DEFAULT_AD_GOLD : 0, "Application", "GoldSystem", "Reward", key);
    }

    public static void rewardGold(String key) {
        int gold = getGoldFor(key);
        if (gold <= 0) {
            return;
        }
        getPreferences().edit().putInt(PREF_KEY_TOTAL_GOLD, getTotalGold() + gold).apply();
        HSApplication.getContext().getContentResolver().notifyChange(getGoldUri(), null);
    }

    public static void registerObserver(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(getGoldUri(), false, observer);
    }

    public static void unregisterObserver(Context context, ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
