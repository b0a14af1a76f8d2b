/*
 * Decides whether to push an app-cache notification after a cache scan, then posts it and logs
 * analytics once it is shown. Inside the first-time check window, checkValid answers false at
 * once. Otherwise it reads the Enable flag, clears totalCacheSize and runs an AppCacheCleaner scan
 * whose progress callbacks add up the larger internal caches. The callback gets true only when the
 * scan succeeds, the flag is on and the total passes 10 MB. onContentShown then formats that same
 * total for the notification text, an analytics size bucket and an intent extra.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.main.MainActivity;

import java.util.List;

public class UserPresentAppCacheWithPerContent implements ContentPlacement {
    /**
     * Internal cache total from the most recent scan. checkValid resets it and onContentShown
     * reads it, so it is 0 if no scan ran.
     */
    private long totalCacheSize;

    @Override
    public String getName() {
        return "AppCacheWithPer";
    }


    @Override
    public void checkValid(final ContentCallback callback) {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("CleanAppCacheUserPresentDelayContent", "is limited by FirstTimeCheck config");
            callback.onResult(false);
            return;
        }

        totalCacheSize = 0;
        // Read before the scan starts and captured as a final local, so the scan result uses the
        // flag's value at call time.
        final boolean enable = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "AppCacheWithPer", "Enable");
        AppCacheCleaner.getInstance().startScan(new AppCacheCleaner.AppCacheCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int state, final int count, final HSAppSysCache appCacheInfo) {
                // Only apps whose internal cache exceeds 36 * 1024 = 36,864 bytes are counted: an
                // app with 40,000 bytes adds to the total, while one with 30,000 does not.
                if (appCacheInfo.getInternalCacheSize() > 36 * 1024) {
                    totalCacheSize = totalCacheSize + appCacheInfo.getInternalCacheSize();
                }
            }

            @Override
            public void onSucceeded(final List<HSAppSysCache> appCacheInfoList, final long cacheSize) {
                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and the filtered total must be
                // strictly above it.
                if (enable && totalCacheSize > 10 * 1024 * 1024) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailed(int errorCode, final String message) {
                // Any scan failure answers false.
                callback.onResult(false);
            }
        });
    }

    @Override
    public void onContentShown() {
        AdPlacementUtils.preloadInterstitialAd(true);

        FileSizeFormatter formatter = new FileSizeFormatter(totalCacheSize);
        // Stays empty for any unit other than MB; in that case no AppCache_Push_Viewed event is
        // logged and the intent extra below carries the empty string.
        String cacheSizeRange = "";
        // Only sizes given in MB are bucketed for analytics
        if (formatter.unit.equals("MB")) {
            // The cast truncates, so a size of 123.7 MB becomes 123 and falls in the 100-200
            // bucket.
            int cacheSize = (int) Float.parseFloat(formatter.size);
            if (cacheSize < 10) {
                cacheSizeRange = "0-10";
            } else if (cacheSize < 50) {
                cacheSizeRange = "10-50";
            } else if (cacheSize < 100) {
                cacheSizeRange = "50-100";
            } else if (cacheSize < 200) {
                cacheSizeRange = "100-200";
            } else if (cacheSize < 400) {
                cacheSizeRange = "200-400";
            } else if (cacheSize < 600) {
                cacheSizeRange = "400-600";
            } else if (cacheSize < 800) {
                cacheSizeRange = "600-800";
            } else if (cacheSize < 1000) {
                cacheSizeRange = "800-1000";
            } else {
                cacheSizeRange = "1000up";
            }

            AnalyticsLogger.logEvent("AppCache_Push_Viewed", "CacheSize", cacheSizeRange);
        }

        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE");
        intent.putExtra("INTENT_EXTRA_FROM_USER_PRESENT_DELAY_CONTENT", true);
        intent.putExtra("INTENT_EXTRA_APP_CACHE_SIZE", cacheSizeRange);
        // The request code matches the notification id, and with FLAG_UPDATE_CURRENT a later post
        // replaces the extras of the earlier pending intent, including the cache size range.
        int requestID = 803035;
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Differs from the 803034 id used by UserPresentAppCacheWithoutPerContent, so the two
        // app-cache notifications do not replace each other.
        int notificationId = 803035;
        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        remoteViews.setImageViewBitmap(R.id.a_8, ViewUtils.drawableToBitmap(HSApplication.p(),
                R.drawable.ajt, ViewUtils.dpToPx(40), ViewUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.atu, formatter.sizeWithUnit));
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
        // Any earlier notification with this id is removed before the new one is posted.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);

        AnalyticsLogger.logEvent("External_Content_Viewed", true, "Placement_Content", "UserPresentDelayed_AppCache");
        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "appcache_push_viewed");
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

}
