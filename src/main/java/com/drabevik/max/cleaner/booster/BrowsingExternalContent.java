/*
 * Decides whether to offer the browsing feature as an external notification and posts that
 * notification. checkValid reports the result of shouldShowExternalContent, a chain of gates based
 * on remote config, a lifetime display count, an hour window and a minimum gap since the last
 * display. onContentShown posts a custom-layout notification that opens MainActivity, logs events,
 * and then writes the display time and the raised count. Those two stored values are what the next
 * check reads.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.support.v4.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

import java.util.Calendar;

public class BrowsingExternalContent implements UserPresentPlacementContent {

    @Override
    public String getName() {
        return "MaxBrowsing";
    }

    /**
     * Any gate that fails returns false, and the gates are checked in order: first-time limit,
     * existing shortcut, the remote flag, the config Enable switch, the lifetime cap, the hour
     * window, then the interval.
     */
    private boolean shouldShowExternalContent() {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.debug("MaxBrowsingExternalContent", "is limited by FirstTimeCheck config");
            return false;
        } else if (MaxBrowsingHelper.hasShortcutCreated() || !AutopilotConfig.getBooleanVariation("topic-1531466755936-424", "if_open_max_browser", false)) {
            return false;
        } else {
            if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "MaxBrowsing", "Enable")) {
                return false;
            }
            // The default limit is 0, so a stored count of 0 already meets it, and nothing is
            // shown unless config supplies a positive limit.
            if (MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_file_external_max_browsing").getInt("PREF_KEY_DISPLAY_MAX_BROWSING_EXTERNAL_CONTENT_COUNT", 0)
                    >= ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "ExternalContent", "MaxBrowsing", "DisplayCountLimitPerLifeTime")) {
                return false;
            }
            int startHour = ConfigHelper.getConfigIntDefault(20, "Application", "ContentRecommendRule", "ExternalContent", "MaxBrowsing", "StartTimePoint");
            int endHour = ConfigHelper.getConfigIntDefault(23, "Application", "ContentRecommendRule", "ExternalContent", "MaxBrowsing", "EndTimePoint");
            // With the default start of 20 and end of 23, only hours 20, 21 and 22 pass, because
            // the end hour is exclusive. A start that is not below the end, such as 22 and 22,
            // blocks every hour.
            if (startHour >= endHour) {
                return false;
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < startHour || hour >= endHour) {
                return false;
            }
            // The hour count is cast to long before it is multiplied, so the arithmetic is done in
            // long. With the default of 48 hours the gap must exceed 172,800,000 ms, and a gap of
            // exactly that amount still fails because the test is <=. With no stored time the last
            // display counts as 0, so the gap check passes.
            if (System.currentTimeMillis() - MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_file_external_max_browsing").getLong("PREF_KEY_LAST_MAX_BROWSING_EXTERNAL_CONTENT_DISPLAY_TIME", 0L)
                    <= ((long) ConfigHelper.getConfigIntDefault(48, "Application", "ContentRecommendRule", "ExternalContent", "MaxBrowsing", "TimeIntervalInHour")) * 60 * 60 * 1000) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void checkValid(UserPresentPlacementContent.UserPresentValidityCallback validityCallback) {
        // The result is delivered synchronously on the calling thread.
        validityCallback.onResult(shouldShowExternalContent());
    }

    @Override
    public void onContentShown() {
        // If the notification service is unavailable, nothing is posted and neither stored value
        // changes, so the next check sees the old count and time.
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            // The intent brings MainActivity to the top without animation. Its extras tell
            // MainActivity to jump to the browsing function and mark the launch as coming from
            // this external notification.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MAX_BROWSING");
            intent.putExtra("EXTRA_PLACEMENT_NAME", getName());
            intent.putExtra("EXTRA_CONTENT_NAME", "MaxBrowsing");
            intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
            // FLAG_UPDATE_CURRENT with a fixed request code makes any earlier pending intent for
            // the same request code carry these extras.
            PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(HSApplication.p(), 803014, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);
            remoteViews.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(),
                    R.drawable.l1, DimensionUtils.dpToPx(40),
                    DimensionUtils.dpToPx(40)));
            String title = HSApplication.p().getResources().getString(R.string.wc);
            remoteViews.setTextViewText(R.id.v5, HSApplication.p().getResources().getString(R.string.a2v, title));
            remoteViews.setTextViewText(R.id.v6, HSApplication.p().getResources().getString(R.string.a2u));
            remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.a2t));
            remoteViews.setOnClickPendingIntent(R.id.r6, mainActivityPendingIntent);
            Notification notification = new NotificationCompat.Builder(HSApplication.p())
                    .setSmallIcon(R.drawable.abm)
                    .setContent(remoteViews)
                    .setContentIntent(mainActivityPendingIntent)
                    .setAutoCancel(true)
                    .setWhen(0L)
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Any earlier notification with the same id is cancelled before this one is posted, so
            // at most one of these notifications is shown at a time.
            notificationManager.cancel(803014);
            notificationManager.notify(803014, notification);
            AnalyticsLogger.logEvent("External_Content_Viewed", true,
                    "Placement_Content", "MaxBrowsing_" + getName(),
                    "Placement_Content_Controller", "MaxBrowsing_" + getName() + "_Notification",
                    "osversion", Build.VERSION.SDK_INT + "");
            AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
            AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
            // The time and count are written only after the notification has been posted, and they
            // feed the interval gate and the lifetime gate.
            MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_file_external_max_browsing").putLong("PREF_KEY_LAST_MAX_BROWSING_EXTERNAL_CONTENT_DISPLAY_TIME", System.currentTimeMillis());
            int count = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_file_external_max_browsing").getInt("PREF_KEY_DISPLAY_MAX_BROWSING_EXTERNAL_CONTENT_COUNT", 0);
            count++;
            MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_file_external_max_browsing").putInt("PREF_KEY_DISPLAY_MAX_BROWSING_EXTERNAL_CONTENT_COUNT", count);
        }
    }
}
