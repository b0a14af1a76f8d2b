/*
 * Decides whether the notification organizer content may be offered, and hands out content objects
 * for each placement interface. isValid reads the OS level, the organizer config, and the shared
 * counters that NotificationOrganizerLauncher writes, then compares them with config limits. The
 * placement and callback variants simply delegate to isValid. Every create method returns a new
 * NotificationCenterContentCreator, except createContent(String), which returns a
 * NotificationDetailContent.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * Its validity check uses the same store keys and config paths as
 * NotificationCenterPromoRule.isValid, so both give the same answer for the same state.
 */
public class NotificationCenterContentFactory implements ContentCreator2, ContentStateListener,
        ContentCreator3, FastBoostContentFactory, ContentPlacementFactory, ContentCreator {

    @Override
    public boolean isValid() {
        boolean result = true;
        // API 18 (JELLY_BEAN_MR2) is the level that introduced NotificationListenerService, so
        // older devices are rejected before any config or store is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !NotificationOrganizerConfig.isInterstitialEnabled()) {
            return false;
        }
        boolean isEnabled = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "Enable");
        if (!isEnabled) {
            Logger.debug("RR_CONTENT", "OrganizerContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }


        // This is the same multi-process store and the same keys that
        // NotificationOrganizerLauncher increments on every view and click.
        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");

        int hasPromotedCount = sp.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        long lastPromoteTime = sp.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0L);
        int hasClickedCount = sp.getInt("ORGANIZER_CLICKED_COUNT", 0);

        int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "DisplayCountLimit");
        float timeInterval = ConfigHelper.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "TimeIntervalInHour");
        // Hours become milliseconds; with the default 8f this gives 8 × 3,600,000 = 28,800,000,
        // and a config value of 0.5 gives 1,800,000.
        long timeIntervalInMillis = (long) (timeInterval * 60 * 60 * 1000);
        int maxClickCount = ConfigHelper.getConfigIntDefault(2, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "ClickCountLimit");

        // If DisplayCountLimit is absent, its default of 0 rejects every state, because any stored
        // count is at least 0. The content is offered only when config sets a positive limit.
        if (hasPromotedCount >= maxDisplayCount) {
            result = false;
        } else if (System.currentTimeMillis() - lastPromoteTime < timeIntervalInMillis) {
            result = false;
        } else if (hasClickedCount >= maxClickCount) {
            result = false;
        } else if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p()) && BlockedNotificationProvider.isBlockEnabled()) {
            result = false;
        }

        // Integer division logs whole hours only, so an interval of 0.5 hours is logged as 0.
        Logger.debug("RR_CONTENT", "OrganizerContentCreator isValid(), result = " + result
                + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + timeIntervalInMillis / 60 / 60 / 1000
                + ", maxClickCount = " + maxClickCount
                + ", hasPromotedCount = " + hasPromotedCount
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / 60 / 60 / 1000 + " hours ago"
                + ", hasClickedCount = " + hasClickedCount);


        return result;
    }

    @Override
    public FastBoostContent createContent() {
        return new NotificationCenterContentCreator();
    }

    @Override
    public ContentStyleTwoProvider createStyleTwoProvider() {
        return new NotificationCenterContentCreator();
    }

    @Override
    public ContentView createContentView() {
        return new NotificationCenterContentCreator();
    }

    @Override
    public ContentInteractionCallback createInteractionCallback() {
        return new NotificationCenterContentCreator();
    }

    @Override
    public DonePageContent createDonePageContent() {
        return new NotificationCenterContentCreator();
    }

    @Override
    public ContentCard createContent(String placementName) {
        return new NotificationDetailContent();
    }

    @Override
    public String getName() {
        return "NotificationCenter";
    }

    @Override
    public boolean isValid(String placementName) {
        return isValid();
    }

    @Override
    public void checkValid(final ContentCreator5.ValidityCallback validityCallback) {
        // The result is computed on the calling thread and delivered synchronously; the callback
        // runs before checkValid returns.
        validityCallback.onResult(isValid());
    }


}
