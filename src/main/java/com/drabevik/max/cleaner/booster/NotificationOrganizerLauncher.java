/*
 * Launches the notification organizer and keeps the counters that the promotion rules check.
 * launchOrganizer turns blocking on, then either opens JunkNotificationActivity at once or sends
 * the user to listener settings and polls for the permission. Both paths raise
 * ORGANIZER_CLICKED_COUNT and call the listener. recordContentViewed raises
 * ORGANIZER_HAS_PROMOTED_COUNT and stamps the time, both of which the isValid checks compare with
 * config limits.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.NotificationListenerProcessActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

public class NotificationOrganizerLauncher {

    static void startOrganizerView(Activity activity, String alertType, String title, String intentKey, CharSequence btnText, CharSequence message) {
        NotificationOrganizerConfig.startCleanedDonePage(activity, alertType, title, intentKey, btnText, message);
    }

    public static void launchOrganizer(ContentListener listener, final String placementName) {
        // Blocking is switched on before either branch runs, so it is already set when the
        // permission is still missing.
        BlockedNotificationProvider.setBlockEnabled(true);
        if (NotificationOrganizerConfig.isJunkNotificationEnabled()) {
            Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", placementName);
            // NEW_TASK is required because the activity is started from the application context;
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            HSApplication.p().startActivity(intent);

            MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");
            int hasClickedCount = sp.getInt("ORGANIZER_CLICKED_COUNT", 0);
            // Each launch adds one click; with the default ClickCountLimit of 2, the second click
            // makes every isValid check fail.
            sp.putInt("ORGANIZER_CLICKED_COUNT", ++hasClickedCount);

            if (listener != null) {
                listener.onEvent("NotificationCenter");

                // On this path the activation events are logged only when a listener is supplied.
                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", placementName});
                AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
            }
        } else {

            // Check every 2 seconds, up to 60 times, whether the notification listener permission was granted
            final Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable change the counter that it captures
            // as final.
            final int[] i = {0};
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    i[0]++;
                    if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        // notification permission granted

                        PermissionHintTipManager.getInstance().dismissHintTip();
                        // Releases the settings lock taken below once access is granted.
                        AppLockProvider.unlockApp("com.android.settings");
                        NotificationListenerProcessActivity.finishExistingInstance();
                        Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", placementName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        HSApplication.p().startActivity(intent);

                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", placementName});
                        AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    }
                    else if (i[0] < 60) {
                        handler.postDelayed(this, 2000);
                    } else {
                        // Giving up still releases the settings lock, so every poll sequence ends
                        // with settings unlocked.
                        AppLockProvider.unlockApp("com.android.settings");
                    }
                }
            }, 2000);

            // The lock is taken after the poll is scheduled and before settings opens; both the
            // granted and the timeout outcomes undo it.
            AppLockProvider.lockApp("com.android.settings");
            NotificationListenerProcessActivity.openOrganizerOrListenerSettings();

            Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", placementName});
            String string = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
            PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), string, 1002);

            MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");
            int hasClickedCount = sp.getInt("ORGANIZER_CLICKED_COUNT", 0);
            // The click is counted when the user is sent to settings, whether or not access is
            // granted later.
            sp.putInt("ORGANIZER_CLICKED_COUNT", ++hasClickedCount);

            if (listener != null) {
                // On this path, activation analytics are logged by the poll only once access is
                // granted.
                listener.onEvent("NotificationCenter");
            }

        }
    }

    public static void recordContentViewed(String placementName) {
        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");

        int hasPromotedCount = sp.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        sp.putInt("ORGANIZER_HAS_PROMOTED_COUNT", ++hasPromotedCount);
        // This timestamp starts the TimeIntervalInHour wait that the isValid checks enforce before
        // the content is offered again.
        sp.putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis());

        Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
    }

}
