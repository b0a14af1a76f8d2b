/*
 * Content for the delayed user-present placement that posts a notification opening the
 * duplicate-photos feature. checkValidDelayed decides through shouldShowPush. onContentShown logs
 * the view and then shows the notification. Showing also records the content with
 * ExternalControlFrequency, which in turn limits later checks. The notification's content intent
 * and its button open MainActivity with extras that name the feature and the push origin.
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

/**
 * Content offered when the user unlocks the phone: a notification that opens the photo manager
 * when it has not been opened for the external scan interval.
 */
public class ExternalPhotoPushNotifier implements UserPresentDelayedContent {

    /**
     * The checks run in order and the first failing one decides the result.
     */
    private boolean shouldShowPush() {
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("ExternalPhotoPushNotifier", "is limited by FirstTimeCheck config");
            return false;
        }
        // The frequency limit is tracked per content name, which showPushNotification records.
        if (!ExternalControlFrequency.isAllowed(getName())) {
            return false;
        }
        // Shows only when the photo manager has gone unopened longer than the scan interval: with
        // a 3-day interval and a last open 4 days ago, 4 > 3 gives true.
        return System.currentTimeMillis() - PhotoManagerPrefs.getLastOpenedTime() > ExternalControlFrequency.getScanIntervalMillis();
    }

    private void showPushNotification(String placementName) {
        // Records the shown content before building the notification, and preloads an interstitial
        // ad for when the user arrives.
        ExternalControlFrequency.recordValidContent(getName());
        AdPlacementUtils.preloadInterstitialAd(true);

        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DUPLICATE_PHOTOS");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        // Joins placement and content name, for example "UserPresentDelayed_ExternalPhotoManager".
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a repeated push carries the latest placement.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803027, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(), R.layout.ox);
        // The icon is decoded directly at 40 dp square.
        remoteViews.setImageViewBitmap(R.id.a_8, DimensionUtils.decodeBitmap(HSApplication.p(), R.drawable.n_, DimensionUtils.dpToPx(40),
                DimensionUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.a31));
        remoteViews.setTextViewText(R.id.v6, HSApplication.p().getString(R.string.a2z));
        remoteViews.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.a30));
        // The button and the whole notification (through setContentIntent below) open the same
        // intent.
        remoteViews.setOnClickPendingIntent(R.id.r6, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) HSApplication.p()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "PhotoManager")
                .setSmallIcon(R.drawable.aby)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling before notifying under the same id means only one such notification exists
        // and it is posted again.
        notificationManager.cancel(803027);
        notificationManager.notify(803027, notification);
    }

    @Override
    public String getName() {
        return "ExternalPhotoManager";
    }

    @Override
    public void checkValidDelayed(UserPresentDelayedContent.UserPresentDelayedValidityCallback callback) {
        // The answer is given at once through the callback, with no delayed work.
        callback.onResult(shouldShowPush());
    }

    @Override
    public void onContentShown() {
        // Logs the view with placement, controller name and the device's SDK level, then posts the
        // notification.
        AnalyticsLogger.logEvent("External_Content_Viewed", true,
                new String[]{"Placement_Content", "UserPresentDelayed_" + getName(), "Placement_Content_Controller", "UserPresentDelayed_" + getName() + "_Notification", "osversion", "" + Build.VERSION.SDK_INT});
        showPushNotification("UserPresentDelayed");
    }
}
