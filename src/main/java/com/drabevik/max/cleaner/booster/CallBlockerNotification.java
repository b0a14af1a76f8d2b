/*
 * Posts a notification summarizing how many calls were blocked since the last check. It counts
 * stored block records against the last check time, builds a plural message from the count and
 * shows it in a custom layout. The notification opens CallBlockerActivity with a from-notification
 * flag.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v4.app.NotificationCompat;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.widget.RemoteViews;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.callassistant.CallBlockerActivity;

import java.util.List;

public class CallBlockerNotification {
    public void showCallBlockNotification() {
        Intent intent = new Intent(HSApplication.p(), CallBlockerActivity.class);
        // CLEAR_TOP finishes any activities above an existing CallBlockerActivity so that it is
        // brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_NOTIFICATION", true);
        List<ActivityHelper.BlockRecord> blockCallRecordInfo = CallBlockPrefs.getBlockRecords();
        long yesterdayMillis = CallBlockPrefs.getLastCheckTime();
        int newBlockCount = 0;
        // If the last check time passes DateUtils.isToday, only records after it count. For
        // example, with a check at 09:00 and records at 08:00 and 10:30, the count is 1.
        // Otherwise, each record that passes isToday counts, so the same two records give 2.
        if (DateUtils.isToday(yesterdayMillis)) {
            for (ActivityHelper.BlockRecord info : blockCallRecordInfo) {
                if (info.time > yesterdayMillis) {
                    newBlockCount++;
                }
            }
        } else {

            for (ActivityHelper.BlockRecord info : blockCallRecordInfo) {
                if (DateUtils.isToday(info.time)) {
                    newBlockCount++;
                }
            }
        }

        // The count both selects the plural form and fills the format argument, so a count of 0
        // still produces a message.
        String notificationMsg = HSApplication.p().getResources().getQuantityString(R.plurals.g,
                newBlockCount, newBlockCount);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(
                HSApplication.p().getResources(), R.drawable.ci, null);
        RemoteViews remoteViews = new RemoteViews(HSApplication.p().getPackageName(),
                R.layout.os);
        remoteViews.setTextViewText(R.id.jw, notificationMsg);
        remoteViews.setTextViewText(R.id.jt, HSApplication.p().getResources()
                .getString(R.string.eg));
        // The vector drawable is turned into a bitmap because RemoteViews takes it here as a
        // bitmap.
        remoteViews.setImageViewBitmap(R.id.jv, DimensionUtils.drawableToBitmap(drawable));
        NotificationCompat.Builder builder = NotificationChannelHelper.createNotificationBuilder(HSApplication.p(), "CallAssistant")
                .setSmallIcon(R.drawable.ab4).setWhen(0L).setAutoCancel(true).setContent(remoteViews)
                .setContentIntent(PendingIntent.getActivity(HSApplication.p(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) HSApplication.p().getSystemService(Context.NOTIFICATION_SERVICE);
       // Fixed id 665260 replaces any earlier notification of this kind instead of stacking a new
       // one.
       notificationManager.notify(665260, builder.build());

        AnalyticsLogger.logEvent("Notification_CallAss_Block_Send");
        AutopilotLogger.logTopicEvent("topic-742a4ymov", "content_pushed");
    }
}
