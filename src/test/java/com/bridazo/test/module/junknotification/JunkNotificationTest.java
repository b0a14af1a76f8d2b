/*
 * Robolectric tests that drive the junk-notification screens as a user would, from the
 * listener-access guide and trampoline through the cleaning page, the done page, per-app blocking
 * and the notification bars. State is shared through BlockedNotificationProvider: caught() inserts
 * rows through its content URI, and the tests read counts, blocked packages and the organizer flag
 * back from it. Listener access is off at the start of each test;
 * NotificationOrganizerTest.grantListenerAccess turns it on partway through, so a screen can be
 * checked both before and after access exists. Asynchronous work is awaited with
 * NotificationOrganizerTest.waitFor or by idling the main looper for a set time.
 */
package com.bridazo.test.module.junknotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationGuideOptimizedActivity;
import com.bridazo.test.module.junknotification.recommendrule.NotificationCenterCleanedDonePageActivity;
import com.bridazo.test.module.junknotification.recommendrule.view.PromotePrivateMessageAnimationView;
import com.bridazo.test.module.junknotification.settingpage.JunkNotificationOrganizerTypeSettingActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class JunkNotificationTest {

    /**
     * Shares the package name with NotificationOrganizerTest, so installLauncherApp and the caught
     * rows refer to the same app.
     */
    private static final String NEWS = NotificationOrganizerTest.NEWS;
    private Application app;

    @Before
    public void setUp() {
        // Robolectric builds a new application for every test, so the reference is fetched again
        // each time rather than kept in a static field.
        app = RuntimeEnvironment.getApplication();
    }

    /** A row as the :work process's cacher stores a caught notification. */
    private void caught(String pkg, String title) {
        // Fills every column the provider reads. Both status columns start at 0, and post_time is
        // the current clock, so rows inserted one after another carry increasing times.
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
    public void guideAsksForListenerAccessAndForwardsOnceGranted() {
        // Listener access has not been granted yet, so the test expects the guide page to open
        // rather than the junk page.
        NotificationOrganizerConfig.startJunkActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkNotificationGuideOptimizedActivity.class.getName(), intent.getComponent().getClassName());
        JunkNotificationGuideOptimizedActivity guide = Robolectric.buildActivity(JunkNotificationGuideOptimizedActivity.class, intent).setup().get();
        // A click on this button is expected to do two things at once: switch the organizer flag
        // on, and open the system listener-settings screen.
        guide.findViewById(R.id.ajw).performClick();
        assertTrue(BlockedNotificationProvider.isOrganizerEnabled());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(guide).getNextStartedActivity().getAction());
        // The guide polls every second until access appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two polls without access, nothing may have been started yet.
        assertNull(shadowOf(guide).getNextStartedActivity());
        NotificationOrganizerTest.grantListenerAccess();
        // One more second is enough for the next poll to see the access and start the forward
        // intent, which carries the success extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false));
    }

    @Test
    public void listenerTrampolineOpensSettingsOnlyWithoutAccess() {
        // The activity is started from the application, and the same intent is reused below so
        // both builds receive identical input.
        NotificationListenerProcessActivity.openOrganizerOrListenerSettings();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationListenerProcessActivity.class.getName(), intent.getComponent().getClassName());
        NotificationListenerProcessActivity trampoline = Robolectric.buildActivity(NotificationListenerProcessActivity.class, intent).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(trampoline).getNextStartedActivity().getAction());
        // Without access, the trampoline opens listener settings and finishes in the same launch.
        assertTrue(trampoline.isFinishing());

        NotificationOrganizerTest.grantListenerAccess();
        // With access granted, a second build from the same intent must finish without starting
        // anything.
        trampoline = Robolectric.buildActivity(NotificationListenerProcessActivity.class, intent).setup().get();
        assertNull(shadowOf(trampoline).getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void junkNotificationPageCleansTheCaughtNotificationsAndOpensTheDonePage() throws Exception {
        NotificationOrganizerTest.installLauncherApp(NEWS);
        caught(NEWS, "One");
        caught(NEWS, "Two");
        final JunkNotificationActivity page = Robolectric.buildActivity(JunkNotificationActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.awa);
        // The adapter is filled off the main thread, so the test polls until both caught rows are
        // listed.
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
            }
        });
        page.findViewById(R.id.r6).performClick();
        // Cleaning also runs asynchronously, so the test waits for the provider's blocked count to
        // fall to 0.
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BlockedNotificationProvider.getBlockedNotificationCount() == 0;
            }
        });
        // Two rows were cleaned but the expected value is 1, so the cleaned count rises once per
        // clean action, not once per notification.
        assertEquals(1, BlockedNotificationProvider.getCleanedCount());
        // The done page is started after a delay, so the looper is advanced half a second before
        // the start is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cleanedDonePagePromotesTheOrganizer() {
        // A bare Activity serves only as the context that startCleanedDonePage starts from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationOrganizerConfig.startCleanedDonePage(host, "NotificationOrganizer", "Test", "Title", "2 cleaned", "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NotificationCenterCleanedDonePageActivity.class.getName(), intent.getComponent().getClassName());
        NotificationCenterCleanedDonePageActivity done = Robolectric.buildActivity(NotificationCenterCleanedDonePageActivity.class, intent).setup().get();
        // Without access, the same button behaves as it does on the guide: it enables the
        // organizer and opens listener settings.
        done.findViewById(R.id.ajw).performClick();
        assertTrue(BlockedNotificationProvider.isOrganizerEnabled());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(done).getNextStartedActivity().getAction());

        NotificationOrganizerTest.grantListenerAccess();
        // The page is rebuilt after access is granted, and the same click now leads to the
        // junk-notification page instead.
        done = Robolectric.buildActivity(NotificationCenterCleanedDonePageActivity.class, intent).setup().get();
        done.findViewById(R.id.ajw).performClick();
        assertEquals(JunkNotificationActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typeSettingsBlockAndUnblockAnApp() {
        NotificationOrganizerTest.installLauncherApp(NEWS);
        JunkNotificationActivity page = Robolectric.buildActivity(JunkNotificationActivity.class).setup().get();
        page.findViewById(R.id.b3c).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(JunkNotificationOrganizerTypeSettingActivity.class.getName(), intent.getComponent().getClassName());
        JunkNotificationOrganizerTypeSettingActivity settings = Robolectric.buildActivity(JunkNotificationOrganizerTypeSettingActivity.class, intent).setup().get();
        // The list is taken as the first child of the content root because the test has no id to
        // look it up by.
        ListView list = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // NEWS is the only launcher app installed, so the list holds a single row.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 toggles NEWS: the first click adds it to the blocked packages and the
        // second removes it. A null view is enough to fire the item-click listener.
        list.performItemClick(null, 0, 0);
        assertTrue(BlockedNotificationProvider.getBlockedPackages().contains(NEWS));
        list.performItemClick(null, 0, 0);
        assertFalse(BlockedNotificationProvider.getBlockedPackages().contains(NEWS));
    }

    @Test
    public void notificationBarProvidersRefreshTheBars() throws Exception {
        final android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The organizer is enabled and one row stored before the private-message bar is asked to
        // update.
        BlockedNotificationProvider.setOrganizerEnabled(true);
        caught(NEWS, "One");
        com.bridazo.test.module.privatemessage.notificationbar.PrivateMessageBarProvider.notifyBarUpdate();
        // The bar is posted asynchronously, so the test waits until id 17101 appears in the shadow
        // manager.
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(17101) != null;
            }
        });
        // The junk-notification bar is off in this build (NotificationOrganizerConfig.isInterstitialEnabled).
        com.bridazo.test.module.junknotification.notificationbar.JunkNotificationBarProvider.updateNotificationBar();
        // Pending main-thread work is run so a disabled bar has its chance to post; the absent id
        // 17091 proves nothing was posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(17091));
    }

    // The private-message promote's background square sits 16dp below its fill square on a dense
    // screen too: at 2x the fill ends at 100 px and the background at 132 px.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void promoteBottomBackgroundSitsSixteenDpBelowTheFill() {
        // NATIVE graphics mode makes draw write real pixels into the bitmap. At xhdpi, 16dp
        // becomes 32 px.
        View bottom = new PromotePrivateMessageAnimationView(app).findViewById(R.id.aqy);
        // Exact measure specs fix the view at 100 × 240 px, whatever the screen size.
        bottom.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        bottom.layout(0, 0, 100, 240);
        Bitmap bitmap = Bitmap.createBitmap(100, 240, Bitmap.Config.ARGB_8888);
        bottom.draw(new Canvas(bitmap));
        // Row 130 lies inside the band between the fill's end (100 px) and the background's end
        // (132 px), so it must be drawn; row 133 lies past the background and must stay
        // transparent.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(50, 130)));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 133)));
    }
}
