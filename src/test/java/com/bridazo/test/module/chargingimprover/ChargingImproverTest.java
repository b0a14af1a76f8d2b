/*
 * Robolectric tests for the charging improver screens: the guide and banner guide, the
 * recommendation started by the charging alert, the settings switch, and the done-page promotion.
 * They share RunningApps helpers: app() gives the application, install adds a package, await polls
 * a condition, and showsText searches a view's text. used() sets up a package with fake daily
 * usage and grants usage-stats access, which the guide reads to choose the apps it hands to the
 * battery saver. Each test builds an activity, waits for or clicks a view, and then checks the
 * started intent, whether the activity is finishing, and the ChargingImproverPrefs values.
 */
package com.bridazo.test.module.chargingimprover;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.chargingimprover.recommendrule.ChargingImproverRecommendActivity;
import com.bridazo.test.module.chargingimprover.recommendrule.PromoteChargingImproverActivity;
import com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity;
import com.bridazo.test.module.memoryboost.RunningApps;
import com.drabevik.max.cleaner.booster.ChargingImproverPrefs;
import com.drabevik.max.cleaner.booster.ChargingImproverPromotion;
import com.drabevik.max.cleaner.booster.ExternalChargingImproverAlertContent;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChargingImproverTest {

    /**
     * Installs pkg and adds a daily usage entry covering the last hour, last used a minute ago,
     * with minutes * 60,000 ms in the foreground; 60 minutes gives 3,600,000 ms, the whole hour.
     * The int-times-long product cannot overflow.
     */
    private static void used(String pkg, int minutes) {
        RunningApps.install(pkg);
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 3600_000L).setLastTimeStamp(now - 1000L)
                .setLastTimeUsed(now - 60_000L).setTotalTimeInForeground(minutes * 60_000L).build());
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // The usage-stats app op is set to MODE_ALLOWED for this app's own uid and package, so the
        // shadow AppOpsManager reports that usage access is granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    // While charging, the guide scans the apps that used the battery and sends them to the battery saver.
    @Test
    public void guideFindsBatteryUsingAppsAndOpensTheSaverForThem() {
        used("com.example.mail", 60);
        // FLAG_ACTIVITY_NEW_TASK matches a start from outside an activity, such as from the
        // charging alert.
        Intent intent = new Intent(app(), ChargingImproverGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChargingImproverGuideActivity activity = Robolectric.buildActivity(ChargingImproverGuideActivity.class, intent).setup().get();
        View button = activity.findViewById(R.id.bl8);
        // The button is shown and given its listener only after the scan, so await polls until
        // both are true.
        assertTrue(await(() -> button.getVisibility() == View.VISIBLE && button.hasOnClickListeners()));

        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // The extra lists exactly the one package given usage by used(), in a one-element list.
        assertEquals(Arrays.asList("com.example.mail"), next.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST"));
        assertTrue(activity.isFinishing());
    }

    // Banner guide, no overlay permission: nothing used the battery -> "no problem", OK closes.
    @Test
    public void bannerGuideWithNoBatteryUseReportsNoProblem() {
        // An empty intent, with no usage stats added, so the scan finds nothing.
        ChargingImproverBannerGuideActivity activity =
                Robolectric.buildActivity(ChargingImproverBannerGuideActivity.class, new Intent()).setup().get();
        View button = activity.findViewById(R.id.bl8);
        assertTrue(await(() -> button.getVisibility() == View.VISIBLE && button.hasOnClickListeners()));
        button.performClick();
        assertTrue(activity.isFinishing());
        // null means the click started no activity and only closed the screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // The charging alert opens the recommendation; enabling switches the improver on and opens its settings.
    @Test
    public void recommendationEnablesTheImproverAndOpensItsSettings() {
        // Called directly, the alert starts the recommendation from the application context and
        // counts one showing, so the show count goes from 0 to 1.
        new ExternalChargingImproverAlertContent().processOnBatteryStatusChanged();
        Intent recommend = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChargingImproverRecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(1, ChargingImproverPrefs.getRecommendAlertShowCount());

        ChargingImproverRecommendActivity activity = Robolectric.buildActivity(ChargingImproverRecommendActivity.class, recommend).setup().get();
        LinearLayout content = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The enable control is found by its position as the second child of the root layout, so a
        // change in layout order would make this click something else.
        content.getChildAt(1).performClick();
        assertTrue(ChargingImproverPrefs.isChargingImproverOpened());
        assertEquals(ChargingImproverSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Settings switch row toggles the improver.
    @Test
    public void settingsSwitchTurnsTheImproverOff() {
        // The switch starts on so that the click below can be seen turning it off.
        ChargingImproverPrefs.setSwitchEnabled(true);
        ChargingImproverSettingActivity activity = Robolectric.buildActivity(ChargingImproverSettingActivity.class, new Intent()).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A RecyclerView adds its item views only during layout, so without measure and layout
        // getChildAt(0) would return null; measure(0, 0) passes UNSPECIFIED specs and layout gives
        // it 480 by 800.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The first row must show string asy before its b3k control is clicked.
        assertTrue(RunningApps.showsText(row, activity.getString(R.string.asy)));
        row.findViewById(R.id.b3k).performClick();
        assertFalse(ChargingImproverPrefs.isChargingImproverOpened());
    }

    // The done-page promotion opens the offer screen; "later" closes it.
    @Test
    public void donePagePromotionOpensTheOffer() {
        Activity donePage = Robolectric.buildActivity(Activity.class).setup().get();
        // Started with caller "MemoryBoost" and empty strings for the other four arguments; the
        // promotion starts the offer screen from the done page.
        new ChargingImproverPromotion().show(donePage, "MemoryBoost", "", "", "", "");
        Intent promote = shadowOf(donePage).getNextStartedActivity();
        assertEquals(PromoteChargingImproverActivity.class.getName(), promote.getComponent().getClassName());

        PromoteChargingImproverActivity activity = Robolectric.buildActivity(PromoteChargingImproverActivity.class, promote).setup().get();
        LinearLayout content = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The third child of the root layout is the "later" control; clicking it closes the screen
        // and leaves the improver off.
        content.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(ChargingImproverPrefs.isChargingImproverOpened());
    }
}
