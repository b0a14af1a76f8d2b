/*
 * User-present placement content that pushes a custom notification inviting the user into the
 * notification organizer during a daily time window. checkValid runs a chain of gates: the
 * first-time check, the interstitial flag, whether junk notifications are already on, a config
 * switch, the minimum hours since the last show, a lifetime show limit and a start-end hour
 * window. onContentShown then saves the show count and time and posts the notification. The
 * showCount field carries the incremented count from the check to recordViewed, so the check must
 * run before the content is shown.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

import java.util.Calendar;

public class NotificationSpecificPeriodContent implements UserPresentPlacementContent {
    /**
     * Loaded from storage and increased by one in isContentValid, then saved by recordViewed.
     */
    private int showCount;

    /**
     * Each gate that fails logs a reason, or returns at once, and leaves valid false. Only passing
     * every gate sets it true.
     */
    private boolean isContentValid() {
        boolean valid = false;

        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT",
                "NotiCenterSpecificPeriodContent isContentValid() is limited by FirstTimeCheck config");
        } else if (!NotificationOrganizerConfig.isInterstitialEnabled()) {
            // Interstitial disabled returns false without logging.
            return valid;
        } else if (NotificationOrganizerConfig.isJunkNotificationEnabled()) {
            Logger.d("EXTERNAL_RR_CONTENT",
                "NotiCenterSpecificPeriodContent isContentValid() has been switched on, result = false, Return!");
        } else {
            // A missing config key defaults to false, so the content is off unless config turns it
            // on.
            boolean isConfigEnabled = ConfigHelper.getConfigBoolean(
                false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "NotificationCenter", "Enable"});
            if (!isConfigEnabled) {
                Logger.d("EXTERNAL_RR_CONTENT",
                    "NotiCenterSpecificPeriodContent isContentValid() is not enabled in config. result = false, Return!");
            } else {
                MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_organizer_specific_period");
                showCount = mmkvStorage.getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0);
                long lastShowTime = mmkvStorage.getLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", 0L);
                // Missing key means 0 hours.
                int intervalHour = ConfigHelper.getConfigIntDefault(
                    0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "NotificationCenter", "TimeIntervalInHour"});
                // The interval is turned into ms, for example 3 hours is 10 800 000 ms. A show 2
                // hours ago blocks the content, and one 4 hours ago passes. With 0 hours, only a
                // stored time at or after now blocks.
                if (System.currentTimeMillis() - lastShowTime <= intervalHour * 60L * 60 * 1000) {
                    Logger.d("EXTERNAL_RR_CONTENT",
                        "NotiCenterSpecificPeriodContent isContentValid() limited by TimeIntervalInHour, result = false, Return!");
                } else {
                    // Missing key means 0, and since showCount is never below 0, the content is
                    // then always refused.
                    int maxDisplayCount = ConfigHelper.getConfigIntDefault(
                        0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "NotificationCenter", "DisplayCountLimitPerLifeTime"});
                    // For example with a limit of 3, stored counts 0, 1 and 2 pass and 3 is
                    // refused.
                    if (showCount >= maxDisplayCount) {
                        Logger.d("EXTERNAL_RR_CONTENT",
                            "NotiCenterSpecificPeriodContent isContentValid() displayCount >= maxDisplayCount, result = false, Return!");
                    } else {
                        // Raised before the time-window gates. If a later gate fails, the raised
                        // value is not saved, and the next check reloads it from storage.
                        showCount += 1;
                        int startHour = ConfigHelper.getConfigIntDefault(
                            0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "NotificationCenter", "StartTimePoint"});
                        // A missing start hour is 0, meaning midnight today.
                        long startTime = getTodayTimeMillis(startHour);
                        if (startTime > System.currentTimeMillis()) {
                            Logger.d("EXTERNAL_RR_CONTENT",
                                "NotiCenterSpecificPeriodContent isContentValid() startTime > currentTime, result = false, Return!");
                        } else {
                            int endHour = ConfigHelper.getConfigIntDefault(
                                0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "NotificationCenter", "EndTimePoint"});
                            long endTime = getTodayTimeMillis(endHour);
                            // The window must lie within one day, so a start of 22 and an end of 2
                            // is always refused.
                            if (endTime <= startTime) {
                                Logger.d("EXTERNAL_RR_CONTENT",
                                    "NotiCenterSpecificPeriodContent isContentValid() endTime < startTime, result = false, Return!");
                            } else if (endTime < System.currentTimeMillis()) {
                                Logger.d("EXTERNAL_RR_CONTENT",
                                    "NotiCenterSpecificPeriodContent isContentValid() currentTime > endTime, result = false, Return!");
                            } else {
                                Logger.d("EXTERNAL_RR_CONTENT",
                                    "NotiCenterSpecificPeriodContent isContentValid() result = true.");
                                valid = true;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns today at the given hour with minutes and seconds zeroed, keeping the current
     * milliseconds. For hour 9 that gives today 09:00:00 plus the current ms. On the default
     * lenient calendar, an hour of 24 rolls to midnight of the next day.
     */
    private long getTodayTimeMillis(int hour) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Builds and posts the promotion notification that opens MainActivity with extras naming the
     * organizer function, placement and push origin.
     */
    private void sendNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", "NotificationCenterSpecificPeriodOrganizer");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "NotificationOrganizerSpecificPeriodOrganizer");
        // FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with this request
        // code.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803021, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        // The icon is rendered into a 40 by 40 dp bitmap, since RemoteViews carries the image as a
        // bitmap.
        remoteViews.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(),
            R.drawable.lz, DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.zh));
        remoteViews.setOnClickPendingIntent(R.id.r6, pendingIntent);

        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "NotificationCenter")
            .setSmallIcon(R.mipmap.b)
            .setContent(remoteViews)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setWhen(0L)
            .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The same id, 803021, is used for the pending intent and the notification. Cancelling
        // first means only one such notification is ever shown.
        notificationManager.cancel(803021);
        notificationManager.notify(803021, notification);
        AutopilotLogger.logAppEvent("external_content_sent");
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Persists the showCount set by isContentValid and stamps the show time. Both feed the
     * interval and lifetime gates on the next check.
     */
    private void recordViewed(String placementName, String controller) {
        AnalyticsLogger.logEvent(
            "External_Content_Viewed",
            true,
            new String[]{
                "Placement_Content",
                placementName + "_" + getName(),
                "Placement_Content_Controller",
                placementName + "_" + getName() + "_" +
                    controller,
                "osversion",
                Build.VERSION.SDK_INT + ""});
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_organizer_specific_period");
        // Saves the count raised by the last isContentValid call.
        mmkvStorage.putInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", showCount);
        mmkvStorage.putLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    @Override
    public String getName() {
        return "NotificationCenterSpecificPeriodOrganizer";
    }

    @Override
    public void checkValid(UserPresentPlacementContent.UserPresentValidityCallback callback) {
        // The result is delivered at once on the calling thread.
        callback.onResult(isContentValid());
    }

    @Override
    public void onContentShown() {
        // Recording comes first so that the count and time are stored even if posting the
        // notification throws.
        recordViewed("UserPresent", "Notification");
        sendNotification("UserPresent");
    }
}
