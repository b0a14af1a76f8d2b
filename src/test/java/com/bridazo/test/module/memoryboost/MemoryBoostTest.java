/*
 * Robolectric tests of memory boosting: normal boost, power-boost scan and details, the boost
 * ignore list and its adding page, the RAM alert dialog, and the memory notifications. RunningApps
 * provides the fake device: memory figures, running and installed packages, and the package that
 * was stopped, read through killed(). NormalBoostProvider's ignore list is shared state that both
 * boost modes read. Asynchronous results are awaited with RunningApps.await, which nextStarted
 * also uses to wait for the next activity start.
 */
package com.bridazo.test.module.memoryboost;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.externalrecommend.RamBoostExternalContentActivity;
import com.bridazo.test.module.memoryboost.ignorelist.BoostIgnoreListActivity;
import com.bridazo.test.module.memoryboost.ignorelist.BoostIgnoreListAddingActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.drabevik.max.cleaner.booster.AppBoostExternalContent;
import com.drabevik.max.cleaner.booster.MemoryBoostExternalContent;
import com.drabevik.max.cleaner.booster.PowerBoostManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RamBoostExternalContent;
import com.tormerio.device.clean.memory.HSAppMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {

    @Before
    public void setUp() {
        // Every test starts with 4 GiB and 1 GiB passed to RunningApps.memory.
        RunningApps.memory(4L << 30, 1L << 30);
    }

    private static void grantBoostPermissions() {
        // Turns on accessibility, names this package's .Accessibility service as enabled, and
        // allows overlays. These are the grants the power-boost button needs before it stops
        // anything.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/.Accessibility");
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array holds the result because a lambda cannot assign a captured local.
        // await polls until some activity start has been recorded.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent scanForPowerBoost() {
        // Returns whatever the scan page starts next: the details page when apps are running, the
        // done page otherwise.
        PowerBoostScanActivity scan = Robolectric.buildActivity(PowerBoostScanActivity.class, new Intent()).setup().get();
        return nextStarted(scan);
    }

    @Test
    public void normalBoostStopsRunningAppsButNotIgnoredOnesAndOpensDonePage() {
        RunningApps.run("com.example.mail", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        // EXTRA_KEY_FROM_OTHER_MODULE is set to true on the start intent.
        Intent intent = new Intent(app(), NormalBoostActivity.class).putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
        NormalBoostActivity activity = Robolectric.buildActivity(NormalBoostActivity.class, intent).setup().get();

        // Both the stopped package and the provider's real-clean flag must be set before the test
        // moves on.
        assertTrue(await(() -> "com.example.mail".equals(killed()) && NormalBoostProvider.isRealCleanInCurrentSession()));
        assertEquals("MemoryBoost", nextStarted(activity).getStringExtra("EXTRA_KEY_MODULE_NAME"));
        // killed() is checked again after the done page opens, and it must still name only the
        // mail app, not the ignored one.
        assertEquals("com.example.mail", killed());
    }

    @Test
    public void powerBoostScanListsRunningAppsAndOpensDetails() {
        RunningApps.run("com.example.chat", "com.example.kept");
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        Intent next = scanForPowerBoost();

        assertEquals(PowerBoostDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Collects package names from PowerBoostManager's list: only chat is expected, because
        // kept is on the ignore list. Scanning alone stops nothing.
        List<String> listed = new ArrayList<>();
        for (HSAppMemory memory : PowerBoostManager.getInstance().getMemoryList()) {
            listed.add(memory.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.chat"), listed);
        assertNull(killed());
    }

    // Nothing running: the done page instead of details.
    @Test
    public void powerBoostScanWithNothingRunningOpensDonePage() {
        // No app is set running here, so the scan must go straight to the done page.
        assertEquals("PowerBoost", scanForPowerBoost().getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void powerBoostDetailsStopsTheChosenAppsAndOpensDonePage() {
        grantBoostPermissions();
        RunningApps.run("com.example.chat");
        // The details page is built from the intent the scan started.
        PowerBoostDetailsActivity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, scanForPowerBoost()).setup().get();
        // dt shows "1": one app is listed for stopping.
        assertEquals("1", ((TextView) activity.findViewById(R.id.dt)).getText().toString());
        activity.findViewById(R.id.ah8).performClick();

        assertTrue(await(PowerBoostProvider::getCleanValidInCurrentSession));
        assertEquals("com.example.chat", killed());
        // After the boost, the manager's memory list is emptied.
        assertTrue(PowerBoostManager.getInstance().getMemoryList().isEmpty());
        assertEquals("PowerBoost", nextStarted(activity).getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    // Without accessibility the button asks for it and stops nothing.
    @Test
    public void powerBoostDetailsWithoutPermissionStopsNothing() {
        RunningApps.run("com.example.chat");
        PowerBoostDetailsActivity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, scanForPowerBoost()).setup().get();
        activity.findViewById(R.id.ah8).performClick();
        // The permission request may be a dialog or an activity start, so the test waits for
        // either one. peek leaves any start unconsumed.
        await(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(killed());
        assertFalse(PowerBoostProvider.getCleanValidInCurrentSession());
    }

    @Test
    public void ignoreListShowsInstalledIgnoredAppsAndDropsUninstalledOnes() {
        RunningApps.install("com.example.kept");
        // com.example.gone is never installed, so the page is expected to drop it.
        NormalBoostProvider.addToIgnoreList(app(), new ArrayList<>(Arrays.asList("com.example.kept", "com.example.gone")));
        BoostIgnoreListActivity activity = Robolectric.buildActivity(BoostIgnoreListActivity.class, new Intent()).setup().get();

        RecyclerView list = activity.findViewById(R.id.aa5);
        assertEquals(1, list.getAdapter().getItemCount());
        // The dropped package is also removed from the stored ignore list, not just from the
        // screen.
        assertEquals(Arrays.asList("com.example.kept"), NormalBoostProvider.getIgnoreList(app()));

        activity.findViewById(R.id.cc).performClick();
        assertEquals(BoostIgnoreListAddingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ignoreListAddingOffersInstalledAppsNotYetIgnoredAndAddsTheChecked() {
        RunningApps.install("com.example.kept");
        RunningApps.install("com.example.game");
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        BoostIgnoreListAddingActivity activity = Robolectric.buildActivity(BoostIgnoreListAddingActivity.class, new Intent()).setup().get();

        ListView list = activity.findViewById(R.id.cw);
        // Only com.example.game is offered, since com.example.kept is already ignored. Its row is
        // built with getView and clicked to check it, then sy confirms the choice.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        activity.findViewById(R.id.sy).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(NormalBoostProvider.getIgnoreList(app()).containsAll(Arrays.asList("com.example.kept", "com.example.game")));
    }

    @Test
    public void ramAlertShowsThePercentAndOpensMemoryBoost() {
        // Opens the alert at 81 percent, with UserPresent as the placement name.
        Intent intent = new Intent(app(), RamBoostExternalContentActivity.class)
                .putExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 81).putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        RamBoostExternalContentActivity activity = Robolectric.buildActivity(RamBoostExternalContentActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text v5 must contain the percent, and clicking r6 is expected to open
        // MainActivity on the memory function.
        assertTrue(((TextView) dialog.findViewById(R.id.v5)).getText().toString().contains("81"));
        dialog.findViewById(R.id.r6).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memoryNotificationsOpenMemoryBoost() {
        // The three content classes are each told of a battery-status change. Each of ids 803018
        // to 803020 must then hold a notification whose content intent jumps to memory boost.
        new AppBoostExternalContent().processOnBatteryStatusChanged();
        new MemoryBoostExternalContent().processOnBatteryStatusChanged();
        new RamBoostExternalContent().processOnBatteryStatusChanged();

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : new int[] {803018, 803019, 803020}) {
            Notification notification = shadowOf(nm).getNotification(id);
            assertNotNull("notification " + id, notification);
            Intent target = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("EXTRA_VALUE_MEMORY", target.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        }
    }
}
