/*
 * Drives the notification listener inside a simulated ":work" process and checks which posted
 * notifications it moves into the blocked-notification store. WorkProcessApp names the process and
 * turns on telephony, then runs FreshApp's start, which first clears static holders left by
 * earlier tests in the same JVM. The static helpers here install a launchable app, grant listener
 * access, build status-bar notifications and poll the main looper, and OrganizerPagesTest reuses
 * them along with the two package constants. Counts are checked relative to the rows already
 * stored, since earlier tests' rows can remain.
 */
package com.bridazo.test.module.notificationorganizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;
import com.drabevik.max.cleaner.booster.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

/** Runs the app as its :work process, where the blocked-notification cacher listens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationOrganizerTest.WorkProcessApp.class)
public class NotificationOrganizerTest {

    /**
     * The app in a fresh process: the tests share one JVM, so the process-lifetime state an
     * earlier test's app left in these holders is dropped before the app starts.
     */
    public static class FreshApp extends com.bridazo.test.OptimizerApplication {
        @Override
        public void onCreate() {
            // These resets run before super.onCreate so the app's own start builds each holder
            // again. The fields are looked up by name at runtime, so renaming one in the app
            // breaks this at test time, not at compile time.
            org.robolectric.util.ReflectionHelpers.setStaticField(com.drabevik.max.cleaner.booster.GdprHelper.class, "initialized", false);
            org.robolectric.util.ReflectionHelpers.setStaticField(com.drabevik.max.cleaner.booster.NotificationToggleManager.class, "instance", null);
            org.robolectric.util.ReflectionHelpers.setStaticField(com.drabevik.max.cleaner.booster.ActivityHelper.class, "phoneStateListener", null);
            org.robolectric.util.ReflectionHelpers.setStaticField(com.drabevik.max.cleaner.booster.AppStateMonitor.class, "instance", null);
            super.onCreate();
        }
    }

    /**
     * The app started as its ":work" process: the host names the process before the app's
     * onCreate runs (ShadowApplication.setProcessName needs the bound application, which a lazy
     * start creates only together with the app).
     */
    public static class WorkProcessApp extends FreshApp {
        @Override
        public void onCreate() {
            // This must come before super.onCreate, because the start code reads the process name
            // then. FreshApp's resets still run afterwards, from inside super.onCreate.
            ShadowApplication.setProcessName(getPackageName() + ":work");
            // A phone.
            org.robolectric.Shadows.shadowOf(getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
            super.onCreate();
        }
    }

    /**
     * Only NEWS is ever installed as a launcher app; CHAT is used only as the package of a posted
     * notification.
     */
    public static final String NEWS = "com.example.news";
    public static final String CHAT = "com.example.chat";
    private Application app;

    @Before
    public void startWorkProcess() {
        app = RuntimeEnvironment.getApplication();
        // Every test fails early unless the value read back equals the process name WorkProcessApp
        // set. This keeps a wrongly named process from making the listener checks pass or fail for
        // the wrong reason.
        assertEquals(app.getPackageName() + ":work", com.tormerio.app.framework.HSApplication.qb());
    }

    /**
     * Installs an enabled package with a Main activity whose intent filter answers ACTION_MAIN
     * with CATEGORY_LAUNCHER, so launcher queries against the package manager find it.
     */
    public static void installLauncherApp(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity is registered first, because addIntentFilterForActivity declares a checked
        // exception for a component it doesn't know.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // The checked exception is rethrown unchecked so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    public static void grantListenerAccess() {
        Application app = RuntimeEnvironment.getApplication();
        // This replaces the whole setting with this one component, so any listener an earlier
        // write listed is dropped.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationOrganizerService.class).flattenToString());
    }

    public static StatusBarNotification post(String pkg, int id, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        // The channel id "c" only satisfies the builder. A null title or text is passed through as
        // given, which the nothing-to-show case uses.
        Notification n = new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        // The package serves as both package and op package and the tag is null. The uid and user
        // are this process's, and the post time is the current wall clock.
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Each of at most 250 rounds runs the main looper's queued work and then checks. It sleeps 20
     * ms between rounds so background threads can progress, about 5 s of sleeping in all. On
     * timeout it fails with the condition's toString.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached: " + condition);
    }

    static Callable<Boolean> blockedCount(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is read again on each call, so the condition follows the store live
                // rather than a snapshot.
                return BlockedNotificationProvider.getBlockedNotificationCount() == n;
            }

            @Override
            public String toString() {
                // waitFor prints this on timeout, giving the count at that moment next to the
                // expected one.
                return "caught " + BlockedNotificationProvider.getBlockedNotificationCount() + ", expected " + n;
            }
        };
    }

    @Test
    public void listenerCatchesBlockedAppsNotificationsIntoTheList() throws Exception {
        installLauncherApp(NEWS);
        BlockedNotificationProvider.setOrganizerEnabled(true);
        // The rest of the test relies on this: with the organizer on, the launcher app just
        // installed is among the blocked packages.
        assertTrue(BlockedNotificationProvider.getBlockedPackages().contains(NEWS));
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        // It is called directly because nothing binds the listener here.
        service.onListenerConnected();

        // Rows an earlier test's app stored may still be there (one JVM).
        int before = BlockedNotificationProvider.getBlockedNotificationCount();
        StatusBarNotification news = post(NEWS, 1, "Breaking", "Something happened");
        StatusBarNotification chat = post(CHAT, 2, "Hi", "there");
        // Both notifications must be active in the shadow first, so the service's cancel and
        // getActiveNotifications act on them.
        shadowOf(service).addActiveNotification(news);
        shadowOf(service).addActiveNotification(chat);
        service.onNotificationPosted(news);
        // Storing happens asynchronously, so the test polls until there is exactly one new row.
        waitFor(blockedCount(before + 1));
        assertEquals("Breaking", BlockedNotificationProvider.getBlockedNotifications().get(0).contentText);

        // Not blocked, or nothing to show: left in the bar.
        service.onNotificationPosted(chat);
        // The blocked app's notification is gone from the bar, the other one stays.
        assertEquals(1, service.getActiveNotifications().length);
        // The one notification left active must be CHAT's.
        assertEquals(CHAT, service.getActiveNotifications()[0].getPackageName());
        // A blocked app's notification with no title or text. The final count check shows it added
        // no row.
        service.onNotificationPosted(post(NEWS, 3, null, null));
        // Organizer off: nothing is caught.
        BlockedNotificationProvider.setOrganizerEnabled(false);
        service.onNotificationPosted(post(NEWS, 4, "Later", "news"));
        // This gives any asynchronous insert from the last two posts time to land. An unchanged
        // count afterwards then means nothing was stored, not that it hadn't been stored yet.
        Thread.sleep(200);
        waitFor(blockedCount(before + 1));
    }
}
