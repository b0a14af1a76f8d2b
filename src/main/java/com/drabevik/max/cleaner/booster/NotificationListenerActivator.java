/*
 * Turns on the notification organizer from an external entry point. If listener access is already
 * granted, it enables blocking, starts the organizer guide and logs the activation at once.
 * Otherwise it opens the system listener settings and polls once a second on a static handler.
 * Message 100 reposts itself until access appears, then enables blocking and starts the guide.
 * Message 101, sent 120 s later, cancels the pending poll. Each call clears earlier messages
 * first, so only one poll runs at a time.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationListenerActivator {

    // 100: poll for the listener permission every second; 101: stop polling
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    if (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                        BlockedNotificationProvider.setBlockEnabled(true);
                        refreshOrganizer(HSApplication.p());
                    }
                    break;
                }
                case 101: {
                    // Both messages run on the same looper, so removing the pending 100 ends
                    // polling; a check already in progress cannot post itself again after this.
                    removeMessages(100);
                    break;
                }
            }
        }
    };

    private static void refreshOrganizer(Context context) {
        NotificationOrganizerUtils.startOrganizerGuide(context);
    }


    public static void enableNotificationOrganizer(Context context) {
        if (NotificationListenerChecker.isNotificationListenerEnabled(context)) {
            BlockedNotificationProvider.setBlockEnabled(true);
            refreshOrganizer(context);
            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[] {"Entrance", "ExternalPush"});
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
        } else {
            AppLaunchCounter.ignoreLaunchFor(10 * 1000);

            // If starting the settings activity fails, the error is only logged and polling is
            // still scheduled below.
            try {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                AppLockProvider.addIgnoredPackage("com.android.settings");
                context.startActivity(intent);
                NotificationOrganizerUtils.showOrganizerPromoteNotification();
            } catch (Exception e) {
                Logger.e("permission notification controler", "start system setting error!");
            }
            // The checks run at 1 s, 2 s, and so on. Message 101 arrives at 120 s and cancels the
            // poll, so at most about 120 checks run per call.
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(100, 1000);
            handler.sendEmptyMessageDelayed(101, 120_000);
        }

    }

}
