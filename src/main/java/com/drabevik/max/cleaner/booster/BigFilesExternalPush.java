/*
 * Offers a big-files reminder as a UserPresentDelayedContent item under the content name
 * "ExternalBigFiles". checkValidDelayed answers its callback synchronously from shouldShowPush,
 * which combines first-time and frequency limits with scan and open times kept in BigFilesPrefs.
 * When the content is shown, onContentShown logs the view and then posts a custom notification.
 * Tapping the notification opens MainActivity with extras naming the placement and this content.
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

public class BigFilesExternalPush implements UserPresentDelayedContent {

    // whether the push can be shown when the phone is unlocked
    private boolean shouldShowPush() {

        // Inside the first-time check window, nothing is offered, regardless of scan results.
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("BigFilesUserPresentContent", "is limited by FirstTimeCheck config");
            return false;
        }

        // Frequency control is asked by content name; recordValidContent in showPushNotification
        // records each push under the same name.
        if (!ExternalControlFrequency.isAllowed(getName())) {
            return false;
        }
        boolean hasFindBigFileBefore = BigFilesPrefs.hasLargeDataFromLastScan();
        // Both idle checks compare against the same scan interval. For example, with a 24 h
        // interval, a last open 30 h ago and an over-size update 10 h ago, the second check fails
        // and no push is offered.
        boolean inactiveForScanIntervalTime = (System.currentTimeMillis() - BigFilesPrefs.getLastOpenTime()) > ExternalControlFrequency.getScanIntervalMillis();
        //Last over size check time larger than scan frequency
        boolean inactiveForOverSizeTime = (System.currentTimeMillis() - BigFilesPrefs.getLastOverSizeUpdateTime()) > ExternalControlFrequency.getScanIntervalMillis();
        // All three conditions are required, so a push needs an earlier scan that found large data
        // and no recent activity of either kind.
        return hasFindBigFileBefore && inactiveForScanIntervalTime && inactiveForOverSizeTime;
    }

    // push notification
    private void showPushNotification(String placementName) {
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");

        AutopilotLogger.logTopicEvent("topic-1531881285297-442", "bigfile_push_viewed");

        // Recording the push here counts it against the frequency limit that shouldShowPush checks
        // next time.
        ExternalControlFrequency.recordValidContent(getName());

        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of its task instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BIG_FILES");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        // Joins placement and content name; for the only caller shown, this is
        // "UserPresentDelayed_ExternalBigFiles".
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
        // Request code 803026 together with FLAG_UPDATE_CURRENT replaces the extras of an earlier
        // matching PendingIntent rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803026, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);

        // The icon is decoded at 40 dp square to fit the custom layout.
        remoteViews.setImageViewBitmap(R.id.a_8, DimensionUtils.decodeBitmap(HSApplication.p(), R.drawable.rx, DimensionUtils.dpToPx(40),
                DimensionUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.od));
        remoteViews.setTextViewText(R.id.v6, HSApplication.p().getString(R.string.oc));
        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.a7q));
        // The r6 view and the whole notification both fire the same PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.r6, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) HSApplication.p()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification =  NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "BigFiles")
                .setSmallIcon(R.drawable.aby)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling id 803026 before notifying re-posts the notification instead of updating an
        // existing one in place.
        notificationManager.cancel(803026);
        notificationManager.notify(803026, notification);
    }

    // reports that the content was viewed
    private void reportContentViewed(String placementName, String contentType) {
        // With the values from onContentShown, Placement_Content is
        // "UserPresentDelayed_ExternalBigFiles" and the controller value is
        // "UserPresentDelayed_ExternalBigFiles_Notification".
        AnalyticsLogger.logEvent("External_Content_Viewed", true,
                new String[]{"Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller", placementName + "_" + getName() + "_" + contentType, "osversion", "" + Build.VERSION.SDK_INT});
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
    }

    @Override
    public String getName() {
        return "ExternalBigFiles";
    }

    @Override
    public void checkValidDelayed(UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        // The check runs synchronously, so the callback fires before this method returns.
        callback.onResult(shouldShowPush());
    }

    @Override
    public void onContentShown() {
        // The viewed event is logged before the notification is built, so it is recorded even if
        // posting the notification throws.
        reportContentViewed("UserPresentDelayed", "Notification");
        showPushNotification("UserPresentDelayed");
    }
}
