/*
 * Decides whether the important-notification card may be offered, and builds it. isValid runs four
 * checks in a fixed order, stopping at the first failure. First come notification-listener access
 * and the config Enable switch. Next is the time since ImportantNotificationContent last stamped a
 * view. Last, it compares the provider's notification count with a configured threshold. Only that
 * final step needs a provider call.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.text.format.DateUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.notificationorganizer.NotificationListeningProvider;

public class VitalNotificationContentCreator implements ContentCreator {

    static final String PREF_NAME = "optimizer_vital_notifications_content";
    static final String PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME = "PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME";

    /**
     * Written only when the provider call returns a bundle, so a failed query keeps the count from
     * the previous check.
     */
    private int notificationCount = 0;

    public boolean isValid() {
        if (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
            Logger.d("RR_CONTENT", "VitalNotificationContentCreator isValid() result = false. reason: have not NotificationAccessGranted permission.");
            return false;
        }

        if (!ConfigHelper.getConfigBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "Enable"})) {
            Logger.d("RR_CONTENT", "VitalNotificationContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        long lastPromotedTime = MMKVStorage.getMultiProcess(HSApplication.p(), PREF_NAME)
                .getLong(PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME, 0L);
        // Config hours, default 3, converted to milliseconds: 3 × 60 × 60 × 1000 = 10,800,000. A
        // fractional value such as 0.5 gives 1,800,000.
        long timeInterval = (long) (ConfigHelper.getConfigFloat(3f, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "TimeIntervalInHour"}) * 60f * 60f * 1000);

        // A never-stamped time of 0 makes the difference equal to the current time, so the
        // interval check passes on first use.
        boolean result = System.currentTimeMillis() - lastPromotedTime >= timeInterval;

        if (!result) {
            Logger.d("RR_CONTENT", "VitalNotificationContentCreator isValid(), result = " + result + ", timeInterval = " + (timeInterval / DateUtils.HOUR_IN_MILLIS)
                    + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / DateUtils.HOUR_IN_MILLIS + " hours ago");
            return false;
        }

        Bundle countBundle = ContentProviderUtils.call(NotificationListeningProvider.getContentUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
        if (countBundle != null) {
            notificationCount = countBundle.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
        }
        Logger.d("RR_CONTENT", "VitalNotificationContentCreator valid Notifications Count = " + notificationCount);
        int alarmCount = ConfigHelper.getConfigIntDefault(5,
                new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "NotificationAlarmCount"});
        // With the default threshold of 5, four notifications fail and five pass.
        result = notificationCount >= alarmCount;
        Logger.d("RR_CONTENT", "VitalNotificationContentCreator isValid(), result = " + result
                + ", notificationsCount = " + notificationCount
                + ", timeInterval = " + (timeInterval / DateUtils.HOUR_IN_MILLIS)
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / DateUtils.HOUR_IN_MILLIS + " hours ago");
        return result;
    }

    @Override
    public ContentCard createContent(String placement) {
        // The card is always labelled "SmartLock" and shows the count left by the last checkValid.
        return new ImportantNotificationContent("SmartLock", notificationCount);
    }

    @Override
    public String getName() {
        return "ImportantNotification";
    }

    @Override
    public void checkValid(ContentCreatorBase.ValidityCallback callback) {
        // Runs the whole check synchronously and reports the result on the caller's thread.
        callback.onResult(isValid());
    }
}
