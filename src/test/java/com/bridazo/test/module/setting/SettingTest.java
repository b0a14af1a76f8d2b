/*
 * Robolectric tests for the settings screens: reaching them from the Me tab, rows that open
 * sub-screens or flip switches stored through SettingProvider, language change, GDPR withdrawal,
 * the app-lock exception for system settings, and shake sensitivity. Rows are found by their title
 * text: settingsRow forces a fixed 1080x20000 layout on the settings RecyclerView and walks it
 * position by position, because a RecyclerView creates row views only during layout. Several tests
 * read a switch first and assert its opposite after the tap, so they hold whatever value was
 * stored before.
 */
package com.bridazo.test.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.gdpr.setting.GDPRSettingActivity;
import com.drabevik.max.cleaner.booster.GdprHelper;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class SettingTest {

    /**
     * Runs the tasks already due on the main looper; delayed tasks stay queued until the clock is
     * advanced, as the app-lock test does with idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Me tab's menu row at index (no remove-ads row while unpaid: 0 share, 1 settings, 2 feedback, 3 like, 4 about). */
    public static View meRow(Activity main, int index) {
        // getChildAt returns null past the last row, and the chained findViewById then throws.
        LinearLayout list = main.findViewById(R.id.ahk);
        return list.getChildAt(index).findViewById(R.id.ahh);
    }

    /**
     * Returns the view itself if it has a click listener, otherwise the first such descendant in
     * depth-first order, or null.
     */
    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable row whose title is text. */
    static View rowWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // The row: the list item holding the title; the user taps its clickable part.
            View item = root;
            // Climbs to the item view directly under the RecyclerView; with no RecyclerView above,
            // it climbs to the top of the hierarchy.
            while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            // Can be null when nothing in the item is clickable; the caller's loop then keeps
            // searching later siblings.
            return clickable(item);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView settingsList(Activity setting) {
        // Assumes the first child of the content view is the RecyclerView; any other layout throws
        // ClassCastException here.
        RecyclerView rv = (RecyclerView) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        // An exact, very tall size lets a single layout pass bind as many rows as fit, without a
        // real window.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The settings row titled text, scrolled into view. */
    static View settingsRow(Activity setting, String text) {
        RecyclerView rv = settingsList(setting);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // scrollToPosition only applies on the next layout, hence the measure and layout that
            // follow on every step.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            // Searches the whole list each time, so a row already bound at an earlier step is
            // found again.
            View row = rowWithText(rv, text);
            if (row != null) {
                return row;
            }
        }
        // Null only after every adapter position has been scrolled to without a match.
        return null;
    }

    @Test
    public void meSettingsOpensSettingsWithRegisteredSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        meRow(main, 1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        idle();
        // More than ten rows shows the settings sections were registered with the adapter.
        assertTrue(settingsList(setting).getAdapter().getItemCount() > 10);
        assertNotNull(settingsRow(setting, setting.getString(R.string.abo)));
        assertNotNull(settingsRow(setting, setting.getString(R.string.abm)));
    }

    // The settings list offers the auto-clean alarm and charging-improver rows, each
    // opening its screen.
    @Test
    public void settingsOpenTheAutoCleanAlarmAndChargingImproverSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settingsRow(setting, setting.getString(R.string.aky)).performClick();
        assertEquals(com.bridazo.test.module.autoclean.AutoCleanAlarmSettingActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        settingsRow(setting, setting.getString(R.string.am3)).performClick();
        assertEquals(com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toggleRowSwitchesTheToggleBarTheKeepAliveServiceShows() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // Read first so the assertion holds whether the switch started on or off.
        boolean before = SettingProvider.isNotificationToggleOpened(setting);
        settingsRow(setting, setting.getString(R.string.abo)).performClick();
        idle();
        assertEquals(!before, SettingProvider.isNotificationToggleOpened(setting));
        // Created after the tap so that its startup reads the new switch value.
        PermanentService service = Robolectric.buildService(PermanentService.class).create().get();
        // The keep-alive service shows the toggle bar only while the setting is on.
        assertEquals(!before, shadowOf(service).getLastForegroundNotification() != null
                && !shadowOf(service).isForegroundStopped());
    }

    @Test
    public void languageChoiceRecreatesOpenScreensInThatLocale() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Paused so the settings screen sits in the background while another screen changes the
        // language.
        settings.pause();
        SettingLanguageActivity language = Robolectric.buildActivity(SettingLanguageActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) language.findViewById(android.R.id.content)).getChildAt(0);
        // last > 0 requires at least two choices, so the last row is not the only one.
        int last = list.getAdapter().getCount() - 1;
        assertTrue(last > 0);
        // performItemClick passes the position and id on to the list's item-click listener; no row
        // view is needed.
        list.performItemClick(null, last, last);
        idle();
        String chosen = LocaleUtils.getCurrentLanguage();
        assertFalse(chosen.isEmpty());
        assertEquals(LocaleUtils.getCurrentLocale(), OptimizerApplication.getInstance().getLocale());
        // The settings screen behind recreates itself on its return.
        settings.resume();
        idle();
        // getLocales().get(0) is the configuration's primary locale, which must now be the chosen
        // one.
        assertEquals(LocaleUtils.getCurrentLocale(), settings.get().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void notificationSettingsRowWritesItsSwitch() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        settingsRow(setting, setting.getString(R.string.abm)).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(SettingNotificationActivity.class.getName(), started.getComponent().getClassName());
        SettingNotificationActivity notif = Robolectric.buildActivity(SettingNotificationActivity.class, started).setup().get();
        ListView list = (ListView) ((ViewGroup) notif.findViewById(android.R.id.content)).getChildAt(0);
        boolean clipboard = SettingProvider.isNotificationClipBoardOpened(notif);
        // Position 6 is the row this test expects to flip the clipboard switch; reordering the
        // list changes which switch it hits.
        list.performItemClick(null, 6, 6);
        assertEquals(!clipboard, SettingProvider.isNotificationClipBoardOpened(notif));
    }

    @Test
    public void gdprSwitchWithdrawsTheDataPermissionAndClosesScreens() {
        java.util.Locale system = java.util.Locale.getDefault();
        // The GDPR screen is built with German as the default locale; the finally block restores
        // the previous default so other tests in the same JVM are unaffected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            GDPRSettingActivity gdpr = Robolectric.buildActivity(GDPRSettingActivity.class).setup().get();
            ListView list = (ListView) ((ViewGroup) gdpr.findViewById(android.R.id.content)).getChildAt(0);
            // The data permission starts granted, so the first click is a withdrawal.
            assertTrue(list.isItemChecked(0));
            list.performItemClick(null, 0, 0);
            idle();
            assertFalse(GdprHelper.isGranted());
            // The decline reaches every open screen, which closes.
            assertTrue(gdpr.isFinishing());
            // The list still takes clicks after the screen starts finishing, and a second click
            // grants the permission again.
            list.performItemClick(null, 0, 0);
            assertTrue(GdprHelper.isGranted());
        } finally {
            java.util.Locale.setDefault(system);
        }
    }

    @Test
    public void settingProviderKeepsSwitchesAcrossCalls() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Each value is written before it is read, so the result does not depend on earlier tests.
        SettingProvider.setNotificationBoostSwitch(app, false);
        assertFalse(SettingProvider.isNotificationBoostOpened(app));
        SettingProvider.setNotificationBoostSwitch(app, true);
        assertTrue(SettingProvider.isNotificationBoostOpened(app));
        // Never written: the battery reminder defaults to on.
        assertTrue(SettingProvider.isNotificationBatteryOpened(app));
    }

    // The user taps the notification-blocking switch without listener access, so system
    // settings is let through the app lock while access is granted; leaving the screen ends that.
    @Test
    public void leavingSettingsBeforeListenerAccessLocksSystemSettingsAgain() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        idle();
        settingsRow(setting, setting.getString(R.string.em)).performClick();
        assertTrue(com.bridazo.test.module.appprotect.AppLockProvider.isPackageIgnored("com.android.settings"));
        setting.finish();
        controller.pause().stop().destroy();
        // Advances the main looper clock by three seconds so delayed tasks posted while leaving
        // the screen also run; the assertion expects the lock to be back within that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(com.bridazo.test.module.appprotect.AppLockProvider.isPackageIgnored("com.android.settings"));
    }

    // The shake row's sensitivity choices show words; the one tapped is stored.
    // The row itself shows its word.
    @Test
    public void shakeRowChoicesShowWordsAndStoreTheChoice() {
        // The row is offered on a phone with an accelerometer.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // Matched against this literal text rather than a resource string, so the row's title must
        // equal it exactly.
        View shakeRow = settingsRow(setting, "b3k");
        assertNotNull(shakeRow);
        // Shake to boost starts off: the user turns it on, and the choices show.
        shakeRow.performClick();
        ArrayList<View> choices = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text containing the given string,
        // ignoring case, and exactly one choice must match.
        setting.getWindow().getDecorView().findViewsWithText(choices, "bun", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, choices.size());
        choices.get(0).performClick();
        // The tapped choice is stored as index 2.
        assertEquals(2, SettingProvider.getShakeBoostSensitivityIndex(setting));
    }
}
