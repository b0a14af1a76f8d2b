/*
 * Decides whether the shake-boost promotion may appear on the done page, and creates a
 * ShakeBoostPromoteAction when it may. isValid checks these in order: the promotion is enabled and
 * supported and shake boost is still off; the config Enable flag is set; then the count and time
 * stored by ShakeBoostPromoteAction.recordPromotion are within a configurable limit and interval.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class ShakeBoostPromoteRule implements DonePageContentCreator {
    @Override
    public String getName() {
        // Same name string as ShakeBoostPromoteAction.getName.
        return "ShakeBoostPromote";
    }

    @Override
    public boolean isValid(String condition) {
        if (!PromoteShakeHelper.isEnabled() || SettingProvider.isShakeBoostOpened(HSApplication.getContext()) || !PromoteShakeHelper.isSupported()) {
            return false;
        }

        // The Enable flag defaults to false, so nothing is promoted unless config turns it on.
        if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostPromote", "Enable"})) {

            Logger.debug("RR_CONTENT", "ShakeBoostUtils isValid() result = false. reason: is not enabled in config");
            return false;
        }
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_shake_boost_content");
        int hasPromoted = preferences.getInt("PREF_KEY_SHAKE_BOOST_CONTENT_HAS_PROMOTED_COUNT", 0);
        long lastPromotedTime = preferences.getLong("PREF_KEY_SHAKE_BOOST_CONTENT_LAST_PROMOTED_TIME", 0L);
        // Defaults allow 1 promotion and 24 hours between promotions. With both defaults, one
        // recorded promotion makes this rule return false regardless of elapsed time.
        int displayCountLimit = ConfigHelper.getConfigIntDefault(1,
                new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostPromote", "DisplayCountLimit"});
        float interval = ConfigHelper.getConfigFloat(24f,
                new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoostPromote", "TimeIntervalInHour"});
        // 24 hours becomes 24 × 3,600,000 = 86,400,000 ms.
        long intervalMillis = (long) (interval * 60 * 60 * 1000);
        // With no stored time the default 0 makes the elapsed time very large, so only the count
        // can block the first check.
        if (hasPromoted >= displayCountLimit
                || System.currentTimeMillis() - lastPromotedTime < intervalMillis) {
            return false;
        }
        return true;
    }

    @Override
    public DonePageContent createContent() {
        return new ShakeBoostPromoteAction();
    }
}
