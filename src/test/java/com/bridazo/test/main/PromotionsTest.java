package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAppLaunchFullActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.InternalOrganizerPromoteContentActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.FullScanPrefs;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.RateAlertDialog;
import com.drabevik.max.cleaner.booster.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The promotions the home screen offers unasked: at a plain launch (AppLaunchPlacement), on back
 * from Home (MainBackLauncherPlacement) and on the return from a done page (DoneBackMainPlacement),
 * each ranked by the app's bundled config.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void noBlockedNotifications() {
        // The notification database helper is a process singleton: start every test empty.
        app().getContentResolver().delete(BlockedNotificationProvider.getContentUri(app()), null, null);
    }

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Notifications the organizer has blocked, as its listener stores them. */
    private static void blockNotifications(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("package_name", "com.example.chat" + i);
            values.put("title", "message " + i);
            values.put("post_time", 1000L + i);
            values.put("notification_read_status", 0);
            values.put("notification_remind_status", 0);
            app().getContentResolver().insert(BlockedNotificationProvider.getContentUri(app()), values);
        }
    }

    /** A returning user: the first launch's auto-clean "what's new" and full-scan guide were seen. */
    public static void returningUser() {
        MMKVStorage.getSingleProcess(app(), "optimizer_auto_clean_promote").putBoolean("PREF_KEY_HAS_WHATS_NEW_AUTO_CLEAN_SHOWED", true);
        FullScanPrefs.setGuideAlertShown();
    }

    /** The user has turned on the charging report and granted the accessibility service. */
    public static void chargingReportAndAccessibilityOn() {
        SettingProvider.setChargingReportSwitch(app(), true);
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app().getPackageName() + "/.A");
    }

    private static void setEarlierLaunches(int count) {
        returningUser();
        MMKVStorage.getSingleProcess(app(), "optimizer_app_launch_full_placement").putInt("PREF_KEY_APP_LAUNCH_COUNT", count);
    }

    private static String startedClass(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void returnFromDonePage(String module, int enterDoneCount) {
        returningUser();
        chargingReportAndAccessibilityOn();
        MMKVStorage.getSingleProcess(app(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", enterDoneCount);
        DonePageStats.getInstance().markShown(module);
    }

    // The third plain launch offers the first content the config ranks that may show: the
    // notification-center and call-assistant promotions rank higher but can't show, so the
    // organizer promotion opens over Home (3 notifications blocked).
    @Test
    public void thirdPlainLaunchOpensOrganizerPromotion() {
        blockNotifications(3);
        setEarlierLaunches(2);
        MainActivity main = startMain();
        assertEquals(InternalOrganizerPromoteContentActivity.class.getName(), startedClass(main));
    }

    // The launch schedule (launch 3, then every 20th) and each content's own validity gate:
    // with too few blocked notifications the next-ranked charging-report prompt opens.
    @Test
    public void appLaunchPromotionFollowsScheduleAndValidity() {
        blockNotifications(3);
        setEarlierLaunches(3);
        assertNull(startedClass(startMain())); // launch 4: off schedule

        app().getContentResolver().delete(BlockedNotificationProvider.getContentUri(app()), null, null);
        setEarlierLaunches(22);
        assertEquals(ChargingReportAppLaunchFullActivity.class.getName(), startedClass(startMain())); // launch 23
    }

    // After the launch promotion, no other unasked promotion shows for 10 minutes: back
    // on Home leaves the app although the charging-report prompt could show.
    @Test
    public void launchPromotionHoldsOffBackPromotion() {
        blockNotifications(3);
        setEarlierLaunches(2);
        MainActivity main = startMain();
        assertEquals(InternalOrganizerPromoteContentActivity.class.getName(), startedClass(main));

        main.onBackPressed();
        assertNull(startedClass(main));
        assertTrue(main.isFinishing());
    }

    // Back on Home offers the first valid back-to-launcher content instead of leaving:
    // the organizer promotion (ranked first) has nothing to show, so the charging-report prompt
    // opens; a second back in the same session leaves the app.
    @Test
    public void backOnHomeOpensChargingReportPromptOncePerSession() {
        returningUser();
        MainActivity main = startMain();

        main.onBackPressed();
        assertEquals(ChargingReportAppLaunchFullActivity.class.getName(), startedClass(main));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertNull(startedClass(main));
        assertTrue(main.isFinishing());
    }

    // Back from the 6th junk-clean done page after enough cleans, Home asks for a rating (the
    // charging-report and accessibility prompts ranked above are done with, and the rate alert
    // ranks above the share alert).
    @Test
    public void returnFromSixthJunkDonePageShowsRateAlert() {
        MMKVStorage junk = MMKVStorage.getMultiProcess(app(), "optimizer_junk_clean");
        junk.putBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", true);
        junk.putLong("PREF_LAST_CLEAN_JUNK_SIZE", 30L * 1024 * 1024);
        junk.putInt("PREF_CLEAN_COUNT", 2);
        returnFromDonePage("JunkClean", 6);
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof RateAlertDialog && dialog.isShowing());
    }

    // Within 10 minutes of the launch promotion, the return from the 6th done page shows
    // no rate alert.
    @Test
    public void launchPromotionHoldsOffDoneBackAlert() {
        blockNotifications(3);
        setEarlierLaunches(2);
        assertEquals(InternalOrganizerPromoteContentActivity.class.getName(), startedClass(startMain()));

        MMKVStorage junk = MMKVStorage.getMultiProcess(app(), "optimizer_junk_clean");
        junk.putBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", true);
        junk.putLong("PREF_LAST_CLEAN_JUNK_SIZE", 30L * 1024 * 1024);
        junk.putInt("PREF_CLEAN_COUNT", 2);
        returnFromDonePage("JunkClean", 6);
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // The done-back dialog waits for the 6th done page; then a rate alert already shown is
    // skipped and the share alert comes next.
    @Test
    public void returnFromDonePageSkipsShownRateAlertForShare() {
        MMKVStorage junk = MMKVStorage.getMultiProcess(app(), "optimizer_junk_clean");
        junk.putBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", true);
        junk.putLong("PREF_LAST_CLEAN_JUNK_SIZE", 30L * 1024 * 1024);
        junk.putInt("PREF_CLEAN_COUNT", 2);
        MMKVStorage.getSingleProcess(app(), "optimizer_rate_alert").putBoolean("PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED", true);

        returnFromDonePage("JunkClean", 5);
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        returnFromDonePage("JunkClean", 6);
        startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ShareDialog && dialog.isShowing());
    }
}
