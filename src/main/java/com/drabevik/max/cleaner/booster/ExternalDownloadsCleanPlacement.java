/*
 * Decides whether to push a repeatable external notification about downloads, at most once per 48
 * hours, and posts it. checkValid answers false during the first-time check, when the feature is
 * off, or within 48 hours of the stored display time. Otherwise it starts a file scan whose
 * listener answers true only above 50 MB. onContentShown stores the display time, posts the
 * notification under the shared id 803033, and logs the view under getName().
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.main.MainActivity;

import java.util.List;

public class ExternalDownloadsCleanPlacement implements ContentPlacement {
    /**
     * Holds the result callback from checkValid until the scan's onFilesLoaded answers it.
     */
    private ContentCallback callback;
    /**
     * Read by showNotification for the total size, so a scan must have been started by checkValid
     * first.
     */
    private CommonFileScanTask cacheLoader;
    private CommonCacheListener scanListener = new CommonCacheListener() {
        @Override
        public void onScanEmpty() {
        }

        @Override
        public void onPathFound(String path) {
        }

        @Override
        public void onFilesLoaded(List<HSCommonFileCache> hsCommonFileCaches) {
            // There is no file-count rule here; only the summed d() values decide.
            long totalSize = 0;

            for (HSCommonFileCache fileCache : hsCommonFileCaches) {
                totalSize += fileCache.d();
            }
            // >50mb
            if (totalSize > 50 << 20) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        }
    };

    @Override
    public String getName() {
        return "ExternalDownloadsClean";
    }

    @Override
    public void checkValid(ContentCallback result) {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            result.onResult(false);
            return;
        }

        if (!FeatureFlags.isDownloadIfOpen()) {
            result.onResult(false);
            return;
        }

        // 48 hours
        long intervalTime = 2 * 24 * 60 * 60 * 1000L;
        // The long literal keeps 172,800,000 ms in long arithmetic. Example: a display 47 hours
        // ago leaves 169,200,000 ms, which is under the interval, so the answer is false.
        if (System.currentTimeMillis() - FeatureFlags.getLastDisplayTime() < intervalTime) {
            result.onResult(false);
            return;
        }

        // The callback is stored before the scan starts, so the listener can find it even on an
        // immediate result.
        callback = result;
        cacheLoader = new CommonFileScanTask();
        cacheLoader.start(scanListener);
    }

    @Override
    public void onContentShown() {
        // Storing the time first makes every checkValid within the next 48 hours answer false.
        FeatureFlags.setLastDisplayTime(System.currentTimeMillis());
        showNotification("UserPresentDelayed");
        AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "download_push_viewed");
        reportContentViewed("UserPresentDelayed", "Notification");
    }

    private void showNotification(String placement) {
        AdPlacementUtils.preloadInterstitialAd(true);

        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent pendingIntent = new Intent(HSApplication.p(), MainActivity.class);
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pendingIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_DOWNLOAD");
        pendingIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        pendingIntent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        pendingIntent.putExtra("EXTRA_CONTENT_NAME", "ExternalDownloadsClean");
        pendingIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        pendingIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_ExternalDownloadsClean");
        // This request code is shared with the one-only placement, and FLAG_UPDATE_CURRENT
        // replaces any earlier extras.
        PendingIntent shouldStartActivity = PendingIntent.getActivity(HSApplication.p(), 803033, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews customView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        Bitmap largeImage = BitmapUtils.drawableToBitmap(HSApplication.p(), R.drawable.h4, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));

        customView.setImageViewBitmap(R.id.a_8, largeImage);

        // The size comes from the scan task created by the latest checkValid call.
        SizeFormatter sizeFormatter = new SizeFormatter(cacheLoader.getTotalSize());
        String value = sizeFormatter.formatted;
        String text = HSApplication.p().getString(R.string.nl, value);
        CharSequence spannableString = TemperatureTextFormatter.spanText(text, value,
                new ForegroundColorSpan(ColorHelper.getColor(HSApplication.p(), R.color.g0)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        customView.setTextViewText(R.id.v5, spannableString);
        customView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.nk));
        customView.setOnClickPendingIntent(R.id.r6, shouldStartActivity);

        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(HSApplication.p());
        mNotificationBuilder.setSmallIcon(R.drawable.abe);
        mNotificationBuilder.setContent(customView);
        mNotificationBuilder.setContentIntent(shouldStartActivity);
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setWhen(0);
        mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        Notification nameNotification = mNotificationBuilder.build();
        nameNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling and then notifying with id 803033 replaces any notification from either
        // downloads placement.
        notificationManager.cancel(803033);
        notificationManager.notify(803033, nameNotification);

        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    private void reportContentViewed(String placement, String controller) {
        // getName() returns ExternalDownloadsClean, so these values match the ones the one-only
        // placement logs.
        Analytics.logEvent("External_Content_Viewed", true,
                new String[]{"Placement_Content", placement + "_" + getName(), "Placement_Content_Controller",
                        placement + "_" + getName() + "_" + controller});
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
    }
}
