/*
 * Robolectric tests for the battery-saver flows: the scan and detail pages, the ignore list and
 * its add page, two alert dialogs, and the fast boost page. They use the RunningApps helpers to
 * install or run packages, wait on conditions, read the last stopped app and find text. used()
 * fakes today's usage stats for a package and grants this app usage access; without that, the scan
 * lists nothing. BatterySaverContentProvider holds the ignore list and the real-clean flag that
 * the tests read back. nextStarted waits until the shadow activity records a start.
 */
package com.bridazo.test.module.batterysaver;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static com.bridazo.test.module.memoryboost.RunningApps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.ignorelist.BatterySaverIgnoreListActivity;
import com.bridazo.test.module.batterysaver.ignorelist.BatterySaverIgnoreListAddActivity;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryOverConsumedExternalContentAlertActivity;
import com.bridazo.test.module.batterysaver.recommendrule.BatteryTooLowExternalContentAlertActivity;
import com.bridazo.test.module.memoryboost.RunningApps;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    @Before
    public void setUp() {
        // 4L << 30 is 4 GiB and 1L << 30 is 1 GiB; this is set before every test.
        RunningApps.memory(4L << 30, 1L << 30);
    }

    /** Installs the app and records that it was in front for the given minutes today, last two hours ago (not a recent app); usage access granted. */
    private static void used(String pkg, int minutes) {
        RunningApps.install(pkg);
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Timestamps: first seen 3 h ago, last stamped 1 s ago, last used 2 h ago. Foreground time
        // is minutes × 60,000 ms, so 60 minutes gives 3,600,000 ms.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 3 * 3600_000L).setLastTimeStamp(now - 1000L)
                .setLastTimeUsed(now - 2 * 3600_000L).setTotalTimeInForeground(minutes * 60_000L).build());
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // The usage-stats op is allowed for this app's own uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda store the intent, because a local variable
        // captured by a lambda must be effectively final. The assignment inside the condition both
        // stores the intent and tests it.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void saverScanListsAppsThatUsedTheBatteryAndStopsTheCheckedOnes() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app().getPackageName() + "/.A");
        used("com.example.mail", 60);
        used("com.example.chat", 30);
        used("com.example.kept", 10);
        // Of the three used apps, one is ignored, so the detail page is expected to count 2.
        BatterySaverContentProvider.addIgnoreList(new ArrayList<>(Arrays.asList("com.example.kept")));
        BatterySaverScanActivity scan = Robolectric.buildActivity(BatterySaverScanActivity.class, new Intent()).setup().get();

        Intent detailIntent = nextStarted(scan);
        assertEquals(BatterySaverDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, detailIntent).setup().get();
        // The detail page is read by child position: child 0 shows the count and child 2 starts
        // the clean, so reordering that layout breaks these lines.
        android.widget.LinearLayout root = (android.widget.LinearLayout) ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("2", ((android.widget.TextView) root.getChildAt(0)).getText().toString());

        root.getChildAt(2).performClick();
        // The test waits on the provider flag because the clean finishes later, not within the
        // click.
        assertTrue(await(BatterySaverContentProvider::isRealCleanInCurrentSession));
        assertEquals("com.example.chat", killed());
        // The done page that follows the clean carries the module name.
        assertEquals("BatterySaver", nextStarted(detail).getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    // No usage access -> nothing listed, done page.
    @Test
    public void saverScanWithoutUsageAccessOpensDonePage() {
        // used() is never called, so no usage stats exist and usage access is not granted.
        BatterySaverScanActivity scan = Robolectric.buildActivity(BatterySaverScanActivity.class, new Intent()).setup().get();
        assertEquals("BatterySaver", nextStarted(scan).getStringExtra("EXTRA_KEY_MODULE_NAME"));
        // killed() is null here: no app was stopped.
        assertNull(killed());
    }

    // Left before its first frame and back again, the scan still opens the done page once.
    @Test
    public void saverScanLeftAndResumedBeforeItShowsOpensDonePageOnce() {
        // pause().resume() before visible() leaves and returns to the page before its first frame.
        ActivityController<BatterySaverScanActivity> controller = Robolectric.buildActivity(BatterySaverScanActivity.class, new Intent())
                .create().start().resume().pause().resume().visible();
        BatterySaverScanActivity scan = controller.get();
        assertEquals("BatterySaver", nextStarted(scan).getStringExtra("EXTRA_KEY_MODULE_NAME"));
        // Ten seconds of looper time run any delayed work; a second done-page start would show up
        // as a non-null intent below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void saverForAppsNamedByANotificationChecksAllOfThem() {
        RunningApps.install("com.example.mail");
        // The package list travels in the host activity's intent, where openBatterySaver reads it
        // and goes straight to the detail page.
        Intent fromNotification = new Intent().putStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST",
                new ArrayList<>(Arrays.asList("com.example.mail")));
        Activity main = Robolectric.buildActivity(Activity.class, fromNotification).setup().get();
        CleanerNavigator.openBatterySaver(main);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        BatterySaverDetailActivity detail = Robolectric.buildActivity(BatterySaverDetailActivity.class, detailIntent).setup().get();
        android.widget.LinearLayout root = (android.widget.LinearLayout) ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The count matches the one package named in the extra.
        assertEquals("1", ((android.widget.TextView) root.getChildAt(0)).getText().toString());
        root.getChildAt(2).performClick();
        assertTrue(await(() -> "com.example.mail".equals(killed())));
    }

    @Test
    public void ignoreListShowsIgnoredAppsAndOpensAdding() {
        RunningApps.install("com.example.kept");
        BatterySaverContentProvider.addIgnoreList(new ArrayList<>(Arrays.asList("com.example.kept")));
        BatterySaverIgnoreListActivity activity = Robolectric.buildActivity(BatterySaverIgnoreListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.aa5);
        // The single ignored app yields one row.
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.cc).performClick();
        assertEquals(BatterySaverIgnoreListAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // One tap on a row's remove control takes just that app off the list.
    @Test
    public void ignoreListRemoveTakesOffOnlyThatApp() {
        RunningApps.install("com.example.alpha");
        RunningApps.install("com.example.beta");
        BatterySaverContentProvider.addIgnoreList(new ArrayList<>(Arrays.asList("com.example.alpha", "com.example.beta")));
        BatterySaverIgnoreListActivity activity = Robolectric.buildActivity(BatterySaverIgnoreListActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.aa5);
        // The test waits until both rows are laid out as child views, since the remove control is
        // reached through a row view rather than through the adapter.
        assertTrue(await(() -> list.getChildCount() == 2));

        // Child 0 is the first laid-out row, which the assertions expect to be com.example.alpha.
        list.getChildAt(0).findViewById(R.id.aws).performClick();
        assertFalse(BatterySaverContentProvider.getIgnoreList().contains("com.example.alpha"));
        assertTrue(BatterySaverContentProvider.getIgnoreList().contains("com.example.beta"));
        // The adapter must drop to one item as well as the stored list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void ignoreListAddingAddsTheCheckedApps() {
        RunningApps.install("com.example.kept");
        RunningApps.install("com.example.game");
        BatterySaverContentProvider.addIgnoreList(new ArrayList<>(Arrays.asList("com.example.kept")));
        BatterySaverIgnoreListAddActivity activity = Robolectric.buildActivity(BatterySaverIgnoreListAddActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.cw);
        // com.example.kept is already ignored, so only com.example.game is offered.
        assertEquals(1, list.getAdapter().getCount());
        // getView builds a fresh row view; clicking it checks that app before the confirm button
        // is clicked.
        list.getAdapter().getView(0, null, list).performClick();
        activity.findViewById(R.id.sy).performClick();

        assertTrue(activity.isFinishing());
        // containsAll checks that the earlier entry stays and the checked app is added.
        assertTrue(BatterySaverContentProvider.getIgnoreList().containsAll(Arrays.asList("com.example.kept", "com.example.game")));
    }

    @Test
    public void overConsumedAlertCountsTheAppsAndOpensBatterySaver() {
        ArrayList<HSAppUsageInfo> apps = new ArrayList<>(Arrays.asList(new HSAppUsageInfo("com.example.mail", 1, 60),
                new HSAppUsageInfo("com.example.chat", 1, 30), new HSAppUsageInfo("com.example.maps", 1, 10)));
        Intent intent = new Intent(app(), BatteryOverConsumedExternalContentAlertActivity.class)
                .putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps).putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        BatteryOverConsumedExternalContentAlertActivity activity =
                Robolectric.buildActivity(BatteryOverConsumedExternalContentAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show 3, the size of the list passed in the extra.
        assertTrue(showsText(dialog.findViewById(R.id.vs), "3"));

        // This button leads to MainActivity with the battery-save jump value.
        dialog.findViewById(R.id.l7).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void lowBatteryAlertOpensBatterySaver() {
        // Only a placement name is passed; this alert gets no app list.
        Intent intent = new Intent(app(), BatteryTooLowExternalContentAlertActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "LevelChanged");
        BatteryTooLowExternalContentAlertActivity activity =
                Robolectric.buildActivity(BatteryTooLowExternalContentAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.r6).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        // After the click, the alert activity must also finish itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fastBatteryBoostShowsTheSavedTimeAndStopsTheApps() {
        // The package is marked as running so the boost has an app to stop.
        RunningApps.run("com.example.mail");
        ArrayList<HSAppUsageInfo> apps = new ArrayList<>(Arrays.asList(new HSAppUsageInfo("com.example.mail", 1, 100)));
        Intent intent = new Intent(app(), BatteryFastBoostActivity.class).putParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST", apps);
        BatteryFastBoostActivity activity = Robolectric.buildActivity(BatteryFastBoostActivity.class, intent).setup().get();

        assertTrue(await(() -> "com.example.mail".equals(killed())));
        // The expected text is R.string.ae0 formatted with the argument 1, searched anywhere under
        // the content view.
        assertTrue(showsText(activity.findViewById(android.R.id.content), activity.getString(R.string.ae0, 1)));
    }
}
