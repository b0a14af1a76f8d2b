/*
 * Placement that decides whether a cleaning notification may be shown and posts it when the
 * placement is shown. checkValid runs its checks synchronously and reports the result to the
 * callback. The final check also saves the formatted media size, which onContentShown puts into
 * the notification text, so onContentShown relies on an earlier successful checkValid. Showing the
 * notification also logs analytics, records the show under getName() and asks for an interstitial
 * ad to be preloaded.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class WhatsAppExternalContent implements ContentPlacement {
    private String sizeText;

    @Override
    public String getName() {
        // Used as the key passed to ScanIntervalConfig and inside analytics and intent extras, so
        // a change here changes all of them.
        return "ExternalWhatsAppClean";
    }

    @Override
    public void checkValid(ContentPlacement.ContentCallback callback) {
        boolean valid = isContentValid();
        callback.onResult(valid);
    }

    private boolean isContentValid() {
        // The first check that fails returns false, in this order: first-time window, storage
        // permission, interval limit, total size.
        if (NotificationChannelHelper.isWithinFirstTimeCheck()) {
            Logger.d("EXTERNAL_RR_CONTENT", "WhatsAppCleanUserPresentContent isContentValid() is limited by FirstTimeCheck config");
            return false;
        }

        if (!PermissionUtils.hasStoragePermission(HSApplication.p())) {
            return false;
        }

        try {
            HSApplication.p().getPackageManager().getApplicationInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!ScanIntervalConfig.isAllowed(getName())) {
            return false;
        }

        long size = FileSizeUtils.getTotalSize();
        // The threshold is 50 MiB, 52,428,800 bytes. A smaller total rejects the content; a larger
        // one stores its formatted text in sizeText.
        if (size < 50 * 1024 * 1024) {
            Logger.d("EXTERNAL_RR_CONTENT", "WhatsAppCleanUserPresentContent isContentValid() totalSize < 50MB");
            return false;
        } else {
            sizeText = new SizeFormatter(size).text;
        }

        Logger.d("EXTERNAL_RR_CONTENT", "isContentValid() is true.");
        return true;
    }

    @Override
    public void onContentShown() {
        showNotification("UserPresentDelayed");
    }

    private void showNotification(String type) {
        Analytics.logEvent("External_Content_Viewed", true,
                new String[] {"Placement_Content", type + "_" + getName()
                        , "Placement_Content_Controller", type + "_" + getName() + "_Notification"
                        , "osversion", Build.VERSION.SDK_INT + ""});

        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");

        AnalyticsTopicLogger.logTopicEvent("topic-1531881285297-442", "whatsapp_push_viewed");
        // Recorded under the same name that isContentValid passes to
        // ScanIntervalConfig.isAllowed.
        ScanIntervalConfig.recordValidContent(getName());
        AdPlacementUtils.preloadInterstitialAd(true);

        NotificationManager nm = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
        // NEW_TASK is needed because the activity is started from the application context;
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and clears the activities above
        // it.
        Intent i = new Intent(HSApplication.p(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_WHATS_APP");
        i.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        i.putExtra("EXTRA_PLACEMENT_NAME", type);
        i.putExtra("EXTRA_CONTENT_NAME", getName());
        i.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        i.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", type + "_" + getName());

        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
        // request code, so a tap carries this call's placement type.
        PendingIntent intro = PendingIntent.getActivity(HSApplication.p(), 803025, i, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews view = new RemoteViews(HSApplication.p().getPackageName(), R.layout.oz);
        view.setImageViewBitmap(R.id.a_8, BitmapUtils.drawableToBitmap(HSApplication.p(), R.drawable.pu, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        // sizeText holds the value saved by the last successful isContentValid.
        view.setTextViewText(R.id.v5, HSApplication.p().getString(R.string.ain, sizeText));
        view.setTextViewText(R.id.r6, HSApplication.p().getString(R.string.hm));
        view.setOnClickPendingIntent(R.id.r6, intro);
        Notification notification = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "WhatsApp")
                .setSmallIcon(R.drawable.ac7)
                .setContent(view)
                .setContentIntent(intro)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The same id is used to cancel and to notify, so a new notification replaces the old one
        // rather than adding a second.
        nm.cancel(803025);
        nm.notify(803025, notification);
        AnalyticsTopicLogger.logTopicEvent("topic-742a4ymov", "content_pushed");

        AnalyticsTopicLogger.logTopicEvent("INTERSTITAL_AD_TEST_TOPIC_ID", "whatsapp_push_viewed");
    }
}
