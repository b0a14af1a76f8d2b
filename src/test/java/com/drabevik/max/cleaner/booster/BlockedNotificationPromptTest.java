package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.recommendrule.view.NotificationOrganizerAlertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "notifications blocked" prompts on unlock in the ":work" process. Both contents
 * (UserPresentNotificationBlockContent, UserPresentNotificationOrganizerBlock) answer "not valid"
 * on every unlock in the first commit (their checks return a constant false), so no prompt
 * appears however many notifications are blocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.WorkProcessApp.class)
public class BlockedNotificationPromptTest {

    @Test
    public void unlockWithBlockedNotificationsShowsNoOrganizerPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // 10:00, outside the evening window of the browser's push
        com.bridazo.test.module.autoclean.AutoCleanReminderTest.clockShows(10, 0);
        MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification")
                .putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // 35 blocked notifications, as the :work process's cacher stores them: past every count limit
        for (int i = 0; i < 35; i++) {
            ContentValues values = new ContentValues();
            values.put("notification_remind_status", 0);
            values.put("package_name", "com.example.news");
            values.put("title", "News " + i);
            values.put("text", "text " + i);
            values.put("post_time", System.currentTimeMillis());
            values.put("notification_read_status", 0);
            app.getContentResolver().insert(BlockedNotificationProvider.getContentUri(app), values);
        }
        assertEquals(35, BlockedNotificationProvider.getBlockedNotificationCount(false));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        java.util.TimeZone.setDefault(zone);

        // the unlock reached the placement and its content checks ran
        assertTrue((Boolean) ReflectionHelpers.getField(UserPresentPlacement.getInstance(), "userPresent"));
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            assertFalse(WindowManagerGlobal.getInstance().getRootView(name) instanceof NotificationOrganizerAlertView);
        }
        MMKVStorage shown = MMKVStorage.getMultiProcess(app, "optimizer_organizer_user_present");
        assertFalse(shown.getBoolean("PREF_KEY_MORE_THAN_30_HAVE_SHOW", false));
        assertFalse(shown.getBoolean("PREF_KEY_MORE_THAN_10_HAVE_SHOW", false));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
