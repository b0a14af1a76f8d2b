/*
 * Turns on the notification organizer from an external push. If listener access is already
 * granted, it enables the organizer at once, opens the junk screen and logs the activation.
 * Otherwise it opens the system listener settings and starts a static handler loop. Message 100
 * checks access every second and enables the organizer once access is granted. Message 101, sent
 * after two minutes, removes any pending check and so ends the loop. Both paths log the same
 * activation events with the entrance "ExternalPush".
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public class NotificationOrganizerHelper {
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * first loads this class. That thread must have a looper.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    if (!NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        // Not yet granted, so the check is queued again one second later, for up
                        // to about 120 checks before message 101 arrives.
                        sendEmptyMessageDelayed(100, 1000L);
                        return;
                    }
                    AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                        "Entrance", "ExternalPush"
                    });
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    BlockedNotificationProvider.setOrganizerEnabled(true);
                    refreshOrganizer(HSApplication.p());
                    return;
                case 101:
                    // Ends polling. If access was granted earlier, no message 100 is pending and
                    // this does nothing.
                    removeMessages(100);
                    return;
                default:
                    return;
            }
        }
    };

    private static void refreshOrganizer(Context context) {
        NotificationOrganizerConfig.startJunkActivity(context);
    }

    public static void enableNotificationOrganizer(Context context) {
        if (NotificationListenerChecker.isNotificationListenerEnabled(context)) {
            BlockedNotificationProvider.setOrganizerEnabled(true);
            refreshOrganizer(context);
            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                "Entrance", "ExternalPush"
            });
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
            return;
        }

        // Passes a 10 000 ms window to AppLaunchCounter before the settings screen opens.
        AppLaunchCounter.ignoreLaunchFor(10000L);

        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
            NotificationOrganizerConfig.requestNotificationAccess();
        } catch (Exception e) {
            // A failure to open settings is only logged, and polling still starts below.
            Logger.e("permission notification controler", "start system setting error!");
        }
        // Poll for the granted permission every second, stop polling after two minutes
        handler.removeMessages(100);
        // Clearing both messages first means a repeated call restarts the one-second checks and
        // the two-minute limit from now, rather than stacking timers.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(100, 1000L);
        handler.sendEmptyMessageDelayed(101, 120000L);
    }
}
