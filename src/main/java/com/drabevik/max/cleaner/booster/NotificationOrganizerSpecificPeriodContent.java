/*
 * Decides whether to push an organizer promotion notification when the user unlocks, or when the
 * user goes back from the main page to the launcher, and posts it. isContentValid passes through a
 * chain of gates: first-time check, organizer availability, the blocked-card state, a config
 * enable flag, the minimum interval since the last show, a lifetime show limit, and a window of
 * hours within today. An autopilot flag chooses whether those settings come from the
 * "NotificationOrganizer2" or the "NotificationOrganizer" config group. Showing logs analytics,
 * stores showCount and the show time in multi-process storage, then builds and posts the
 * notification. showCount is set during the check and saved during showing, so the check must run
 * first on the same instance.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;

import java.util.Calendar;

public class NotificationOrganizerSpecificPeriodContent implements UserPresentPlacementContent, MainBackLauncherContent {
    @Override
    public String getName() {
        return "NotificationOrganizerSpecificPeriodOrganizer";
    }

    @Override
    public void checkValid(UserPresentValidityCallback callback) {
        // The result is delivered synchronously, on the caller's thread, before checkValid
        // returns.
        callback.onResult(isContentValid());
    }

    /**
     * Going back from the main page to the launcher posts the same notification as unlocking.
     */
    @Override
    public boolean isValid() {
        return isContentValid();
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        // Both placements funnel into onContentShown, so the same notification is posted and the
        // same "UserPresent" placement is recorded either way.
        onContentShown();
    }

    @Override
    public void onContentShown() {
        recordContentViewed("UserPresent", "Notification");
        buildNotificationIntent("UserPresent");
    }

    /**
     * Loaded from storage and incremented by isContentValid, then written back by
     * recordContentViewed. It holds whatever the most recent check on this instance left there.
     */
    private int showCount;

    private boolean isContentValid() {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() is limited by FirstTimeCheck config");
            return false;
        }

        if (!NotificationOrganizerUtils.isOrganizerAvailable()) {
            return false;
        }
        // Content is rejected whenever canShowBlockedCard() returns true.
        if (NotificationOrganizerUtils.canShowBlockedCard()) {
            Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() has been switched on, result = false, Return!");

            return false;
        }
        // Chooses which config group supplies every later setting; if the variation is missing, it
        // falls back to false, the "NotificationOrganizer" group.
        boolean isAutoPilotEnabled = AutopilotConfig.getBooleanVariation("topic-6xwyw56aa", "if_open", false);
        if (isAutoPilotEnabled) {
            if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer2", "Enable")) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() is not enabled in config. result = false, Return!");
                return false;
            }
        } else {
            if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "Enable")) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() is not enabled in config. result = false, Return!");
                return false;
            }
        }

        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_organizer_specific_period");
        // With nothing stored yet, the count is 0 and the last show time is 0 (the epoch), so the
        // interval gate passes on a first run.
        showCount = prefs.getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0);
        long lastShowTime = prefs.getLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", 0);

        int configCount;
        int displayCount;
        int maxDisplayCount;
        if (isAutoPilotEnabled) {
            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer2", "TimeIntervalInHour");
            // 60L makes the arithmetic long, so large hour values do not overflow int. Example: an
            // interval of 24 gives 86,400,000 ms, and a show 10 h ago is still inside it, so the
            // check fails. With a value of 0, only a show in the same millisecond fails.
            boolean isUnderInterval = System.currentTimeMillis() - lastShowTime <= configCount * 60L * 60 * 1000;

            if (isUnderInterval) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() limited by TimeIntervalInHour, result = false, Return!");

                return false;
            }

            maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer2", "DisplayCountLimitPerLifeTime");
            // If the limit is missing from config, it defaults to 0 and this gate always fails.
            if (showCount >= maxDisplayCount) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() displayCount >= maxDisplayCount, result = false, Return!");
                return false;
            }
            // The increment happens before the time-window gates, so a rejected check can still
            // change the field. Only a later show writes it to storage.
            showCount++;
            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer2", "StartTimePoint");
            long startTime = getTimeAtHour(configCount);
            if (startTime > System.currentTimeMillis()) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() startTime > currentTime, result = false, Return!");
                return false;
            }

            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer2", "EndTimePoint");
            long endTime = getTimeAtHour(configCount);
            // The window must fall within one day. For example, start 22 and end 2 give an end
            // before the start, so the check fails; a window across midnight is never valid.
            if (endTime <= startTime) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() endTime < startTime, result = false, Return!");
                return false;
            }

            // Example: with start 9 and end 21, 15:30 passes, 8:59 fails the start gate and 21:30
            // fails this gate.
            if (endTime < System.currentTimeMillis()) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() currentTime > endTime, result = false, Return!");
                return false;
            }

        } else {
            // Mirrors the branch above key for key, but reads the "NotificationOrganizer" group.
            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "TimeIntervalInHour");

            boolean isUnderInterval = System.currentTimeMillis() - lastShowTime <= configCount * 60L * 60 * 1000;

            if (isUnderInterval) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() limited by TimeIntervalInHour, result = false, Return!");
                return false;
            }

            maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime");
            if (showCount >= maxDisplayCount) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() displayCount >= maxDisplayCount, result = false, Return!");
                return false;
            }
            showCount++;
            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "StartTimePoint");
            long startTime = getTimeAtHour(configCount);
            if (startTime > System.currentTimeMillis()) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() startTime > currentTime, result = false, Return!");
                return false;
            }

            configCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "EndTimePoint");
            long endTime = getTimeAtHour(configCount);
            if (endTime <= startTime) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() endTime < startTime, result = false, Return!");
                return false;
            }

            if (endTime < System.currentTimeMillis()) {
                Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() currentTime > endTime, result = false, Return!");
                return false;
            }
        }

        Logger.d("EXTERNAL_RR_CONTENT", "OrganizerSpecificPeriodContent isContentValid() result = true.");
        return true;
    }

    private long getTimeAtHour(int hour) {
        // Returns today's date in the default time zone with the given hour and zero minutes and
        // seconds. Milliseconds are kept from the current time. Calendar is lenient by default, so
        // 24 rolls over to 00:00 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }


    private void postNotification(RemoteViews contentView, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "NotificationOrganizer")
                .setSmallIcon(R.mipmap.b)
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The same id is used each time, so a new post replaces any earlier one. The id also
        // serves as the PendingIntent request code below.
        notificationManager.cancel(803021);
        notificationManager.notify(803021, notification);
        AutopilotLogger.logAppEvent("external_content_sent");
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    private void buildNotificationIntent(String placement) {
        Intent intentNotification = new Intent(HSApplication.p(), MainActivity.class);
        intentNotification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentNotification.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
        intentNotification.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intentNotification.putExtra("EXTRA_PLACEMENT_NAME", placement);
        intentNotification.putExtra("EXTRA_CONTENT_NAME", "NotificationOrganizerSpecificPeriodOrganizer");
        intentNotification.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intentNotification.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_NotificationOrganizerSpecificPeriodOrganizer");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so the placement extras stay current.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.p(), 803021, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        // The drawable is rendered to a 40 dp square bitmap for the RemoteViews image slot, with
        // dp converted to pixels for this device.
        remoteViews.setImageViewBitmap(R.id.a_8,
                DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.mp, DimensionUtils.dpToPx(HSApplication.p(), 40), DimensionUtils.dpToPx(HSApplication.p(), 40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.zh));
        // The same intent is attached to a view inside the layout and, in postNotification, to the
        // notification itself.
        remoteViews.setOnClickPendingIntent(R.id.r6, contentIntent);
        postNotification(remoteViews, contentIntent);
    }

    private void recordContentViewed(String placement, String origin) {
        // With placement "UserPresent" and origin "Notification", the controller value is
        // "UserPresent_NotificationOrganizerSpecificPeriodOrganizer_Notification".
        AnalyticsLogger.logEvent("External_Content_Viewed", true,
                "Placement_Content", placement + "_" + getName(), "Placement_Content_Controller", placement + "_" + getName() + "_" + origin);
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        final MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_organizer_specific_period");
        // Saving the count and the current time here is what enforces the interval and the
        // lifetime limit on later checks.
        prefs.putInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", showCount);
        prefs.putLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", System.currentTimeMillis());
    }
}
