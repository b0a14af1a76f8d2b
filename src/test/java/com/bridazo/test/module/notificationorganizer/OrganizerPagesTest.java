/*
 * Exercises the organizer's screens and reminders in the main process, with FreshApp clearing
 * static holders first. Blocked rows are written straight into BlockedNotificationProvider, the
 * way the :work listener stores them. Launcher apps, listener access and the organizer switches
 * come from NotificationOrganizerTest's helpers. Each test starts an activity or posts a
 * notification, performs one click or back press, and reads the started intent from the matching
 * shadow.
 */
package com.bridazo.test.module.notificationorganizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.InternalOrganizerPromoteContentActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.OrganizerSpecificPeriodContentActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.StaticOrganizerAppLaunchFullActivity;
import com.drabevik.max.cleaner.booster.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The organizer's screens, in the main process (the rows are those the :work listener stored). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class OrganizerPagesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one blocked row for pkg through the provider's content URI, with both status columns
     * at 0. The text is derived from the title, so "One" gives "text of One".
     */
    private void caught(String pkg, String title) {
        ContentValues values = new ContentValues();
        values.put("notification_remind_status", 0);
        values.put("package_name", pkg);
        values.put("title", title);
        values.put("text", "text of " + title);
        values.put("post_time", System.currentTimeMillis());
        values.put("notification_read_status", 0);
        app.getContentResolver().insert(BlockedNotificationProvider.getContentUri(app), values);
    }

    @Test
    public void organizerOpensItsGuideThenTheBlockedListOnceActivated() throws Exception {
        NotificationOrganizerTest.installLauncherApp(NotificationOrganizerTest.NEWS);
        // Without listener access granted, starting the organizer leads to the guide.
        NotificationOrganizerUtils.startOrganizerActivity(app);
        assertEquals(OrganizerGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        NotificationOrganizerTest.grantListenerAccess();
        BlockedNotificationProvider.setOrganizerEnabled(true);
        caught(NotificationOrganizerTest.NEWS, "One");
        caught(NotificationOrganizerTest.NEWS, "Two");
        NotificationOrganizerUtils.startOrganizerActivity(app);
        // getNextStartedActivity removes the intent it returns, so this is the second start and
        // not the guide one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the same intent the utility started, so its extras reach the
        // activity.
        OrganizerBlockedActivity page = Robolectric.buildActivity(OrganizerBlockedActivity.class, intent).setup().get();
        final RecyclerView list = page.findViewById(R.id.awa);
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check is at least two, not exactly two, since rows stored by earlier tests
                // can remain in the provider.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
            }
        });
    }

    // From Home: with the back-to-launcher offers ranked above it done with (charging report
    // and accessibility on, security offer shown just now, promoted app installed), back on Home at 10:00
    // posts the organizer's period reminder.
    @Test
    public void backOnHomeAtTenPostsThePeriodReminder() {
        // The default time zone is saved here and restored in finally, so the clock setup doesn't
        // carry over into later tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            com.bridazo.test.module.autoclean.AutoCleanReminderTest.clockShows(10, 0);
            com.bridazo.test.main.PromotionsTest.returningUser();
            // the first session ended a day ago, so the first-time check no longer holds prompts back
            MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification")
                    .putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);
            com.bridazo.test.main.PromotionsTest.chargingReportAndAccessibilityOn();
            com.drabevik.max.cleaner.booster.PreferenceStore.getSingleProcess(app, "optimizer_security_promote_alert").putLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
            com.bridazo.test.module.memoryboost.RunningApps.install("com.health.lab.drink.water.tracker");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            // Leaving Home with a back press is what leads to the reminder being posted.
            main.onBackPressed();
            android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            // Takes the first posted notification and unwraps the intent its PendingIntent would
            // send.
            Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", opens.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void periodReminderOpensTheAppAtTheOrganizer() {
        Intent intent = new Intent(app, OrganizerSpecificPeriodContentActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "Lock");
        OrganizerSpecificPeriodContentActivity reminder = Robolectric.buildActivity(OrganizerSpecificPeriodContentActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reminder's button lives in the dialog it shows, so the click goes through the latest
        // dialog.
        dialog.findViewById(R.id.tm).performClick();
        // The start is read from the reminder's shadow, because the reminder is the one that
        // started it.
        Intent main = shadowOf(reminder).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // The reminder finishes itself after handing off to Home.
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void appLaunchPromoOpensTheCleanerOnceActivated() {
        NotificationOrganizerTest.grantListenerAccess();
        // Listener access and block enabled are both set first, which gives the activated state
        // the test name refers to.
        BlockedNotificationProvider.setBlockEnabled(true);
        StaticOrganizerAppLaunchFullActivity promo = Robolectric.buildActivity(StaticOrganizerAppLaunchFullActivity.class).setup().get();
        promo.findViewById(R.id.tm).performClick();
        // The start is read from the application's record of started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkNotificationActivity.class.getName(), started.getComponent().getClassName());
        // The origin extra names this promo as the entry point.
        assertEquals("AppLaunch", started.getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"));
    }

    @Test
    public void backToLauncherPromoOpensTheBlockedList() {
        // One stored row so the blocked list has something to open.
        caught(NotificationOrganizerTest.NEWS, "One");
        InternalOrganizerPromoteContentActivity promo = Robolectric.buildActivity(InternalOrganizerPromoteContentActivity.class).setup().get();
        promo.findViewById(R.id.alr).performClick();
        assertEquals(OrganizerBlockedActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        // The promo finishes after it starts the list.
        assertTrue(promo.isFinishing());
    }

    @Test
    public void donePagePromotionAsksForListenerAccess() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The five strings are passed through as given; the last one is empty.
        NotificationOrganizerUtils.startPromoteOrganizerActivity(host, "JunkClean", "Test", "Done", "Cleaned", "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity promote =
                Robolectric.buildActivity(com.bridazo.test.module.notificationorganizer.recommendrule.PromoteOrganizerActivity.class, intent).setup().get();
        // Advances five seconds of virtual time so delayed main-looper work the page posted runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        promote.findViewById(R.id.ajw).performClick();
        // Only the action of the started intent is checked.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(promote).getNextStartedActivity().getAction());
    }
}
