/*
 * Offers the shake-boost guide as a DoneBackMainContent entry, limited by config and by a display
 * counter kept in single-process storage. isValid reads the counter and last display time from the
 * optimizer_shake_boost_done_back_main store. show starts the guide activity and then calls
 * recordDisplay, which writes to the same keys. The store and key names in both methods must stay
 * identical for the limits to work.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.shakeboost.ShakeBoostGuideActivity;

public class ShakeBoostGuideAction implements DoneBackMainContent {
    @Override
    public String getName() {
        return "ShakeBoostGuide";
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ShakeBoostGuideActivity.class));
        // Passing 0 and 0 suppresses the transition animation for the guide.
        activity.overridePendingTransition(0, 0);
        // Recorded on show, so the next isValid call sees this display in both the count and the
        // interval checks.
        recordDisplay();
        AnalyticsLogger.logEvent("ShakeToBoost_InterstitialAnim_Viewed");
    }

    @Override
    public boolean isValid(String condition) {
        if (!PromoteShakeHelper.isEnabled() || !PromoteShakeHelper.isSupported()) {
            return false;
        }

        // The Enable flag defaults to false, so the guide is offered only when config turns it on.
        if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "Enable"})) {

            Logger.debug("RR_CONTENT", "ShakeBoostUtils isValid() result = false. reason: is not enabled in config");
            return false;
        }
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_shake_boost_done_back_main");
        int hasDisplayed = preferences.getInt("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT", 0);
        long lastDisplayTime = preferences.getLong("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_LAST_DISPLAY_TIME", 0L);
        // Defaults are 2 displays and 36 hours between displays.
        int displayCountLimit = ConfigHelper.getConfigIntDefault(2,
                new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "DisplayCountLimit"});
        float interval = ConfigHelper.getConfigFloat(36f,
                new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostGuide", "TimeIntervalInHour"});
        // Hours are converted to milliseconds before the cast. 36 gives 129,600,000 ms, and a
        // fractional 1.5 gives 5,400,000 ms.
        long intervalMillis = (long) (interval * 60 * 60 * 1000);
        // With no stored time the default 0 makes the elapsed time the whole epoch time, so the
        // interval check passes on first use.
        if (SettingProvider.isShakeBoostOpened(HSApplication.getContext()) || hasDisplayed >= displayCountLimit
                || System.currentTimeMillis() - lastDisplayTime < intervalMillis) {
            return false;
        }
        return true;
    }

    private void recordDisplay() {
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_shake_boost_done_back_main");
        int count = preferences.getInt("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT", 0);
        // Pre-increment stores count plus one, so the first display on an empty store saves 1.
        preferences.putInt("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_DISPLAY_COUNT", ++count);
        preferences.putLong("PREF_KEY_SHAKE_BOOST_DONE_BACK_MAIN_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }
}
