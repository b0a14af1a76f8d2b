/*
 * Decides whether to push a one-time external notification about downloads, and posts it.
 * checkValid answers false during the first-time check, when the download feature is off, once a
 * notification has been shown, or outside 06:00–23:00 UTC. Otherwise it stores the callback and
 * starts a file scan, whose listener answers true for at least 10 files or at least 25 MB in
 * total. onContentShown records the display time and the shown flag, builds the notification from
 * the scan task's total size, and logs the view.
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

public class ExternalDownloadsCleanOnlyOnePlacement implements ContentPlacement {
    /**
     * Set only when a scan starts. The scan listener answers through it once the files are loaded.
     */
    private ContentCallback callback;
    /**
     * Kept after the scan so that showNotification can read getTotalSize(). onContentShown
     * therefore has to follow a checkValid that started a scan; otherwise this field is still
     * null.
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
            // The file count is checked first, so 10 or more files pass whatever their total.
            if (hsCommonFileCaches.size() >= 10) {
                callback.onResult(true);
            } else {
                long totalSize = 0;
                for (HSCommonFileCache fileCache : hsCommonFileCaches) {
                    totalSize += fileCache.d();
                }
                // >=25mb
                if (totalSize >= 25 << 20) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        }
    };

    @Override
    public String getName() {
        return "ExternalDownloadsCleanOnlyOne";
    }

    @Override
    public void checkValid(ContentCallback result) {

        // Each early rejection answers false synchronously and starts no scan.
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            result.onResult(false);
            return;
        }

        if (!FeatureFlags.isDownloadIfOpen()) {
            result.onResult(false);
            return;
        }
        // onContentShown sets this flag, so after one display this placement answers false on
        // every later check.
        if (FeatureFlags.hasShownOneNotification()) {
            result.onResult(false);
            return;
        }

        // Outside the window nothing is stored, no scan starts, and the answer is false.
        long currentTimeMillis = System.currentTimeMillis();
        // Only scan between 6:00 and 23:00 of the day (UTC)
        if (isInTimeWindow(currentTimeMillis)) {
            // The callback is stored before start(), so it is in place even if the listener fires
            // at once.
            callback = result;
            // Each accepted check starts a fresh scan task, which replaces the one whose total the
            // notification would read.
            cacheLoader = new CommonFileScanTask();
            cacheLoader.start(scanListener);
        } else {
            result.onResult(false);
        }
    }

    @Override
    public void onContentShown() {
        // The time and the shown flag are stored before posting. The 48-hour check in
        // ExternalDownloadsCleanPlacement reads the same display time, so this push also delays
        // that one.
        FeatureFlags.setLastDisplayTime(System.currentTimeMillis());
        FeatureFlags.setShownOneNotification();
        showNotification("UserPresentDelayed");
        AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "download_push_viewed");
        reportContentViewed("UserPresentDelayed", "Notification");
    }

    private void showNotification(String placement) {
        AdPlacementUtils.preloadInterstitialAd(true);

        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);

        // The tap opens MainActivity with extras that route it to the download clean function and
        // record the external-push origin.
        Intent pendingIntent = new Intent(HSApplication.p(), MainActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, which
        // is not an activity.
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        pendingIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_DOWNLOAD");
        pendingIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        pendingIntent.putExtra("EXTRA_PLACEMENT_NAME", placement);
        pendingIntent.putExtra("EXTRA_CONTENT_NAME", "ExternalDownloadsClean");
        pendingIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        pendingIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_ExternalDownloadsClean");
        // Request code 803033 and FLAG_UPDATE_CURRENT make a later notification replace this
        // PendingIntent's extras. The other downloads placement uses the same code.
        PendingIntent shouldStartActivity = PendingIntent.getActivity(HSApplication.p(), 803033, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews customView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        Bitmap largeImage = BitmapUtils.drawableToBitmap(HSApplication.p(), R.drawable.h4, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40));

        customView.setImageViewBitmap(R.id.a_8, largeImage);

        // The formatted total is inserted into R.string.nl, and spanText colours just that value
        // inside the sentence.
        SizeFormatter sizeFormatter = new SizeFormatter(cacheLoader.getTotalSize());
        String value = sizeFormatter.formatted;
        String text = HSApplication.p().getString(R.string.nl, value);
        CharSequence spannableString = TemperatureTextFormatter.spanText(text, value,
                new ForegroundColorSpan(ColorHelper.getColor(HSApplication.p(), R.color.g0)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        customView.setTextViewText(R.id.v5, spannableString);
        customView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.nk));
        // The button and the notification body both fire the same PendingIntent.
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
        // Both downloads placements use id 803033, so cancelling and then notifying replaces
        // whatever either of them posted before.
        notificationManager.cancel(803033);
        notificationManager.notify(803033, nameNotification);

        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }

    /**
     * Logs under the ExternalDownloadsClean name rather than getName(), so both
     * placements report the same Placement_Content values.
     */
    private void reportContentViewed(String placement, String controller) {
        // With placement UserPresentDelayed and controller Notification, this logs
        // UserPresentDelayed_ExternalDownloadsClean and
        // UserPresentDelayed_ExternalDownloadsClean_Notification.
        Analytics.logEvent("External_Content_Viewed", true,
                new String[]{"Placement_Content", placement + "_ExternalDownloadsClean", "Placement_Content_Controller",
                        placement + "_ExternalDownloadsClean_" + controller});
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
    }

    private boolean isInTimeWindow(long currentTimeMillis) {
        // The epoch count starts at UTC midnight, so the remainder modulo 86,400,000 is the number
        // of milliseconds into the UTC day. Example: 07:30 UTC gives 27,000,000, which is at least
        // 21,600,000 and at most 82,800,000, so the result is true. Both bounds are inclusive.
        long dailyMilliseconds = currentTimeMillis % (24 * 3600 * 1000);
        return dailyMilliseconds - 6 * 3600 * 1000 >= 0 && dailyMilliseconds - 23 * 3600 * 1000 <= 0;
    }
}
