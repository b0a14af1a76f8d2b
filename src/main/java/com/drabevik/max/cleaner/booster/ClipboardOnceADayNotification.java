package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class ClipboardOnceADayNotification implements ContentPlacement {

    @Override
    public String getName() {
        return "SecurityExternalClipboardOnceADay";
    }

    @Override
    public void checkValid(ContentCallback callback) {
        callback.onResult(isContentValid());
    }

    /**
     * Checks run in order and only the first failing reason is logged.
     */
    private boolean isContentValid() {
        boolean result = false;
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent isContentValid() is limited by FirstTimeCheck config");
        } else if (!SettingProvider.isNotificationClipBoardOpened(HSApplication.p())) {
            Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent isContentValid, user closed the switch, return false.");
        } else if (!ExternalControlFrequency.isAllowed(getName())) {
            Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent isContentValid, isContentFrequencyValid = false, return false.");
        } else if (ColorUtils.isClipboardEmpty()) {
            Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent isContentValid clipboard is empty, return false.");
        } else {
            Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent isContentValid, result true");
            result = true;
        }
        return result;
    }

    @Override
    public void onContentShown() {
        Logger.d("EXTERNAL_RR_CONTENT", "ClipboardExternalOnceADayContent actForUserPresentDelayed()");
        ExternalNotificationController.handleSendAction();
        reportViewed("UserPresentDelayed", "Notification");
        sendNotification("UserPresentDelayed");
    }

    private void sendNotification(String placementName) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            AdPlacementUtils.preloadInterstitialAd(true);
            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            // NEW_TASK is needed from the application context. CLEAR_TOP with SINGLE_TOP reuses an
            // existing MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // "tab", which is also the default, jumps to the clipboard manager. Any other value
            // jumps to security.
            String clipboardManagerStyle = AutopilotConfig.getStringVariation("topic-1531462444753-423", "item2_style", "tab");
            if (TextUtils.equals("tab", clipboardManagerStyle)) {
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
            } else {
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
            }
            intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
            intent.putExtra("EXTRA_CONTENT_NAME", getName());
            intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
            intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
            // For example, "UserPresentDelayed_SecurityExternalClipboardOnceADay".
            intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());
            // 803028 is both the request code and the notification id. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.p(), 803028, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
            // The icon is scaled to a 40 x 40 dp square.
            contentView.setImageViewBitmap(R.id.a_8, DimensionUtils.drawableToBitmap(HSApplication.p(), R.drawable.a2k, DimensionUtils.dpToPx(40), DimensionUtils.dpToPx(40)));
            contentView.setTextColor(R.id.v5, Color.parseColor("#424242"));
            // The string is formatted with a count of 1.
            contentView.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.a_i, 1));
            contentView.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.hy));
            contentView.setOnClickPendingIntent(R.id.r6, pendingIntent);

            Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "ClipboardManager")
                    .setSmallIcon(R.drawable.ac6)
                    .setContent(contentView)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setWhen(0L)
                    .build();
            // Auto-cancel is set on the built notification, so tapping it dismisses it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Cancelling and then notifying with the same id keeps at most one of these
            // notifications.
            notificationManager.cancel(803028);
            notificationManager.notify(803028, notification);
            AutopilotLogger.logAppEvent("external_content_sent");
            AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
            AutopilotLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "clipboard_push_viewed");
        }
    }

    private void reportViewed(String placementName, String controller) {
        // The controller value is, for example,
        // "UserPresentDelayed_SecurityExternalClipboardOnceADay_Notification". The SDK level is
        // sent as a string, for example "28".
        AnalyticsLogger.logEvent("External_Content_Viewed", true,
                "Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller",
                placementName + "_" + getName() + "_" + controller, "osversion", Build.VERSION.SDK_INT + "");
        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        AutopilotLogger.logTopicEvent("topic-1531881285297-442", "clipboard_push_viewed");
        ExternalControlFrequency.recordValidContent(getName());
    }
}
