/*
 * Decides whether to push an app-cache notification to users who lack usage-stats permission, and
 * posts it when shown. checkValid answers false inside the first-time check window, below Android
 * O, or when the permission is granted. Otherwise it throttles by the Enable flag, the hours since
 * the last display and a display count, read from config and from an MMKVStorage file.
 * onContentShown posts the notification and then records the new count and time in that file,
 * which later checkValid calls read.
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

public class UserPresentAppCacheWithoutPerContent implements ContentRule {
    @Override
    public String getName() {
        return "AppCacheWithoutPer";
    }

    @Override
    public void checkValid(final UserPresentValidityCallback callback) {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("CleanAppCacheUserPresentContent", "is limited by FirstTimeCheck config");
            callback.onResult(false);
            return;
        }

        // Only Android O (API 26) and later, with usage-stats permission missing, can qualify;
        // every other branch answers false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.hasUsageStatsPermission()) {
                // Config defaults here are a limit of 0, disabled, and 3 hours between displays.
                int displayCountLimit = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "AppCacheWithoutPer", "DisplayCountLimit");
                boolean enable = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "AppCacheWithoutPer", "Enable");

                int timeIntervalHour = ConfigHelper.getConfigIntDefault(3, "Application", "ContentRecommendRule", "Content", "AppCacheWithoutPer", "TimeIntervalInHour");
                MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "CLEAN_APP_CACHE_PREF_FILE_NAME");
                // The 60L makes the interval product a long, so large hour values cannot overflow
                // an int. With 3 hours the window is 10,800,000 ms: a display 2 hours ago blocks,
                // one 4 hours ago passes, and a missing time of 0 passes. The count test is
                // strict, so a limit L allows L + 1 displays; with the default 0, the first
                // display passes and the count of 1 it leaves blocks the next.
                if (!enable || System.currentTimeMillis() - sp.getLong("CLEAN_APP_CACHE_PREF_KEY_DISPLAY_TIME", 0L) <= timeIntervalHour * 60L * 60 * 1000
                        || sp.getInt("CLEAN_APP_CACHE_PREF_KEY_DISPLAY_COUNT", 0) > displayCountLimit) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            } else {
                callback.onResult(false);
            }
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public void onContentShown() {
        AdPlacementUtils.preloadInterstitialAd(true);
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE");
        intent.putExtra("INTENT_EXTRA_FROM_USER_PRESENT_CONTENT", true);
        int requestID = 803034;
        // The request code equals the notification id, and FLAG_UPDATE_CURRENT replaces the extras
        // of an earlier pending intent with that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int notificationId = 803034;
        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        remoteViews.setImageViewBitmap(R.id.a_8, ViewUtils.drawableToBitmap(HSApplication.p(),
                R.drawable.ajt, ViewUtils.dpToPx(40), ViewUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.aph));
        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.hu));
        remoteViews.setOnClickPendingIntent(R.id.r6, pendingIntent);
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "AppManager")
                .setSmallIcon(R.drawable.ac4)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags = (notification.flags | Notification.FLAG_AUTO_CANCEL);
        // Any earlier notification with this id is cancelled before the new one is posted.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);

        // Count and time are written only after posting; checkValid reads them to throttle later
        // displays.
        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "CLEAN_APP_CACHE_PREF_FILE_NAME");
        int displayCount = sp.getInt("CLEAN_APP_CACHE_PREF_KEY_DISPLAY_COUNT", 0);
        sp.putInt("CLEAN_APP_CACHE_PREF_KEY_DISPLAY_COUNT", displayCount + 1);
        sp.putLong("CLEAN_APP_CACHE_PREF_KEY_DISPLAY_TIME", System.currentTimeMillis());

        AnalyticsLogger.logEvent("AppCachePush_Permission_Show");
        AnalyticsLogger.logEvent("External_Content_Viewed", true, "Placement_Content", "UserPresent_AppCache");
        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "appcache_push_viewed");
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }
}
