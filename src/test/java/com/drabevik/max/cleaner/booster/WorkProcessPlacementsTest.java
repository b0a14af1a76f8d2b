/*
 * Runs the ":work" process app and drives each placement by the signal it reacts to: screen off
 * then user present, a minute of looper time for delayed prompts, package added or removed
 * delivered straight to the manifest receiver, and power connected delivered to the battery
 * receiver. Each test must call startWorkProcess first. It resets the browsing database singleton,
 * stores a first-session end a day back and sets the clock to 10:00. Each test then polls the main
 * looper until the expected notification, activity start or overlay window appears, and checks
 * where that leads. The default time zone is saved per test instance and restored after each test,
 * in case a test changes it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ":work" process placements: unlock-time and delayed prompts, install/uninstall and battery reactions, app shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.WorkProcessApp.class)
public class WorkProcessPlacementsTest {

    /**
     * Both fields are set by startWorkProcess and stay null until it runs.
     */
    private Application app;
    private NotificationManager notifications;

    /**
     * Captured when the test instance is built, before the test body runs, so restoreZone restores
     * the zone that was in effect before the test.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(phoneZone);
    }

    private void startWorkProcess() {
        app = RuntimeEnvironment.getApplication();
        // the browser's history database is a process-wide singleton; each test has a fresh app
        org.robolectric.util.ReflectionHelpers.setStaticField(BrowsingDBHelper.class, "instance", null);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the first session has ended a day ago, so the first-time check no longer holds prompts back
        MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification")
                .putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // 10:00, outside the evening window of the browser's push
        com.bridazo.test.module.autoclean.AutoCleanReminderTest.clockShows(10, 0);
    }

    /**
     * Up to 150 rounds of 20 ms, about 3 s, and it never fails by itself, so callers assert
     * afterwards. Passing () -> false spends the whole 3 s, which lets the immediate unlock work
     * settle before time is moved on.
     */
    private void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Looks through every root view added to the window manager, because the residual junk offer
     * shows as a window of its own, not as an activity.
     */
    private static boolean residualJunkWindowShown() {
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (android.view.WindowManagerGlobal.getInstance().getRootView(name) instanceof com.bridazo.test.module.junkclean.residualjunk.ResidualJunkView) {
                return true;
            }
        }
        return false;
    }

    /** What the posted notification for the named content opens, or null. */
    private Intent notificationOf(String content) {
        // Matches each posted notification by the EXTRA_CONTENT_NAME of its content intent rather
        // than by its id; the first match is returned.
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            if (content.equals(opens.getStringExtra("EXTRA_CONTENT_NAME"))) {
                return opens;
            }
        }
        return null;
    }

    private void lockAndUnlock() throws Exception {
        // Screen off comes first, with a 100 ms pause and an idle in between, so the user-present
        // broadcast follows a completed lock.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    @Test
    public void unlockPostsTheAppCachePromptAndTappingItOpensTheFeature() throws Exception {
        startWorkProcess();
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // usage access not granted
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);

        lockAndUnlock();
        // Waits for id 803034, the prompt that is checked below.
        idleUntil(() -> shadowOf(notifications).getNotification(803034) != null);

        Notification prompt = shadowOf(notifications).getNotification(803034);
        assertNotNull(prompt);
        Intent opens = shadowOf(prompt.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE", opens.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void aMinuteAfterUnlockTheDelayedPlacementPostsTheRamBoostPrompt() throws Exception {
        startWorkProcess();
        // 75 % of the memory in use
        com.bridazo.test.module.memoryboost.RunningApps.memory(4L << 30, 1L << 30);

        // Given 4 GiB in all and 1 GiB free, 3 of the 4 GiB are in use, which is the 75 % above.
        lockAndUnlock();
        // The full 3 s idle and then the check that id 803020 is still absent show that the prompt
        // is delayed, not posted at unlock.
        idleUntil(() -> false);
        assertNull(shadowOf(notifications).getNotification(803020));
        // 61 s of looper time moves the clock past the one-minute delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil(() -> shadowOf(notifications).getNotification(803020) != null);

        Notification prompt = shadowOf(notifications).getNotification(803020);
        assertNotNull(prompt);
        Intent opens = shadowOf(prompt.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", opens.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    @Config(instrumentedPackages = "com.drabevik.max.cleaner.booster.ExternalDownloadsCleanOnlyOnePlacement")
    public void atNightTheDownloadsPromptStepsAsideForALaterPrompt() throws Exception {
        // instrumented, the downloads prompt reads the host clock: 00:00 UTC, outside its 6-23 h window
        startWorkProcess();
        // memory and battery just tended, so the boost prompts ranked above the downloads one stay away
        com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider.setRealCleanTime();
        com.bridazo.test.module.batterysaver.BatterySaverContentProvider.setRealCleanTime(System.currentTimeMillis());
        lockAndUnlock();
        idleUntil(() -> false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The same id 803012 is awaited in the charging test, and both open the security feature.
        idleUntil(() -> shadowOf(notifications).getNotification(803012) != null);

        assertEquals("EXTRA_VALUE_SECURITY", shadowOf(shadowOf(notifications).getNotification(803012).contentIntent)
                .getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void installingAnAppOpensTheSecurityReportOnIt() throws Exception {
        startWorkProcess();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.fresh";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.example.fresh";
        // The package is installed before the broadcast, so the package manager knows it when the
        // receiver runs.
        shadowOf(app.getPackageManager()).installPackage(info);
        // the manifest receiver aimR gets the system's PACKAGE_ADDED
        new com.bridazo.test.module.aim.aimR().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.fresh")));
        // peek leaves the intent in the queue for getNextStartedActivity below.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(com.bridazo.test.module.security.securityreport.SecurityReportActivity.class.getName(), report.getComponent().getClassName());
        // The report must list exactly one package, the newly installed one.
        assertEquals(java.util.Collections.singletonList("com.example.fresh"),
                report.getStringArrayListExtra(com.bridazo.test.module.security.securityreport.SecurityReportActivity.EXTRA_KEY_APP_LIST));
    }

    @Test
    public void uninstallingAnAppOffersItsResidualJunk() throws Exception {
        startWorkProcess();
        // Grants the draw-over-other-apps permission that the overlay window needs.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        java.io.File leftover = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/data/com.example.gone/files/cache.bin");
        leftover.getParentFile().mkdirs();
        // The parent folders were made just above, because Files.write does not create them; this
        // leaves 64 KB for the removed package.
        java.nio.file.Files.write(leftover.toPath(), new byte[64 * 1024]);

        new com.bridazo.test.module.aim.aimR().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.gone")));
        idleUntil(() -> residualJunkWindowShown());

        assertTrue(residualJunkWindowShown());
    }

    @Test
    public void pluggingInTheChargerOffersTheChargingImprover() throws Exception {
        startWorkProcess();

        // the battery receiver the monitor registers for the system's ACTION_POWER_CONNECTED
        new com.bridazo.test.module.batterymonitor.BatteryMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(com.bridazo.test.module.chargingimprover.recommendrule.ChargingImproverRecommendActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // With the charging improver already on, plugging in reminds of a security scan never run.
    @Test
    public void pluggingInWithTheImproverOnRemindsOfTheSecurityScan() throws Exception {
        startWorkProcess();
        // With the switch already on, the power event leads to a security reminder notification
        // instead of the improver offer.
        ChargingImproverPrefs.setSwitchEnabled(true);
        new com.bridazo.test.module.batterymonitor.BatteryMonitorReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        idleUntil(() -> shadowOf(notifications).getNotification(803012) != null);

        Intent opens = shadowOf(shadowOf(notifications).getNotification(803012).contentIntent).getSavedIntent();
        assertEquals("EXTRA_VALUE_SECURITY", opens.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    // A minute after unlock, on a hot phone with little memory in use, the CPU notification
    // comes, not the memory one.
    @Test
    public void aMinuteAfterUnlockTheCpuNotificationComesWhenMemoryUseIsLow() throws Exception {
        startWorkProcess();
        // the phone runs hot (the host's sticky battery broadcast: 48.0 degrees)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 480)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        // 25 % of the memory in use
        com.bridazo.test.module.memoryboost.RunningApps.memory(4L << 30, 3L << 30);
        // The sticky battery intent reports EXTRA_TEMPERATURE in tenths of a degree, so 480 is
        // 48.0, and level 50 of scale 100 is half charge. With 4 GiB in all and 3 GiB free, only 1
        // of 4 GiB is in use, which is the 25 %.
        lockAndUnlock();
        idleUntil(() -> false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Looks the prompt up by its content name, not by its id.
        idleUntil(() -> notificationOf("ExternalCpu") != null);

        assertEquals("EXTRA_VALUE_CPU", notificationOf("ExternalCpu").getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // The memory prompt's id must stay absent, so the low memory use steered the choice to the
        // CPU prompt.
        assertNull(shadowOf(notifications).getNotification(803020));
    }

    // An unlock at 10:00 with history left in the app's browser posts the browsing-history
    // reminder, which opens the security scan.
    @Test
    public void unlockAtTenRemindsOfTheBrowsingHistory() throws Exception {
        startWorkProcess();
        BrowsingItem visited = new BrowsingItem();
        visited.title = "Example";
        visited.url = "https://example.com";
        // The entry is added after startWorkProcess reset the singleton, so it goes into this
        // test's database.
        BrowsingDBHelper.getInstance().addHistory(visited);

        lockAndUnlock();
        // There is no 61 s step here: this reminder comes straight after the unlock.
        idleUntil(() -> notificationOf("SecurityExternalBrowsingHistory") != null);
        assertEquals("EXTRA_VALUE_SECURITY", notificationOf("SecurityExternalBrowsingHistory").getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    // A minute after unlock, with memory and battery just tended, the daily clipboard
    // notification comes for the text on the clipboard and opens the clipboard manager.
    @Test
    public void aMinuteAfterUnlockTheClipboardNotificationComes() throws Exception {
        startWorkProcess();
        com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider.setRealCleanTime();
        com.bridazo.test.module.batterysaver.BatterySaverContentProvider.setRealCleanTime(System.currentTimeMillis());
        ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("label", "card 4111 1111 1111 1111"));
        lockAndUnlock();
        idleUntil(() -> false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        idleUntil(() -> notificationOf("SecurityExternalClipboardOnceADay") != null);

        assertEquals("EXTRA_VALUE_CLIPBOARD_MANAGER", notificationOf("SecurityExternalClipboardOnceADay").getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // the system inflates the notification's RemoteViews layout, which shows the count of texts
        android.view.View shown = shadowOf(notifications).getNotification(803028).contentView.apply(app, new android.widget.FrameLayout(app));
        // R.string.a_i is formatted with 1 because one text is on the clipboard.
        assertEquals(app.getString(R.string.a_i, 1), ((android.widget.TextView) shown.findViewById(R.id.v5)).getText().toString());
    }

    @Test
    public void workProcessStartPublishesTheOneTapBoostShortcut() {
        startWorkProcess();
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        // Exactly one dynamic shortcut has been published by the time the work process has
        // started, with no further action needed.
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        android.content.pm.ShortcutInfo boost = shortcuts.getDynamicShortcuts().get(0);
        assertEquals("one_tap_boost_dynamic_shortcut", boost.getId());
        assertEquals("com.bridazo.test.module.onetapboost.OneTapBoostActivity", boost.getIntent().getComponent().getClassName());
    }
}
