/*
 * Tests the CPU cooler flow (scan, detail page, cooldown) and two promotional entry points,
 * reading each result back through the intents the activities start. setUp gives every test the
 * same memory figures and a sticky battery broadcast with temperature 480, which BatteryManager
 * reports in tenths of a degree, so pages show 48. nextStarted polls because activities may start
 * their successor later, and scan() chains it onto a fresh scan so a test can feed the scan's
 * result into the detail page.
 */
package com.bridazo.test.module.cpucooler;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static com.bridazo.test.module.memoryboost.RunningApps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.cpucooler.recommendrule.InternalCPUPromoteContentActivity;
import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.CpuCoolerStatus;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    @Before
    public void setUp() {
        // RunningApps.memory receives 4L << 30 = 4,294,967,296 and 1L << 30 = 1,073,741,824 bytes,
        // that is 4 GiB and 1 GiB.
        RunningApps.memory(4L << 30, 1L << 30);
        SettingProvider.setTemperatureUnit(app(), true);
        // The sticky battery broadcast the host keeps: 48.0 degrees.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 480)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
     * intent caught inside the lambda; each call yields the next unseen start, and await polls
     * until one appears.
     */
    private static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds a fresh scan activity and returns the first activity it starts, which is either the
     * detail page or a done page.
     */
    private static Intent scan() {
        CpuScanActivity scan = Robolectric.buildActivity(CpuScanActivity.class, new Intent()).setup().get();
        return nextStarted(scan);
    }

    @Test
    public void scanListsRunningAppsAndOpensDetail() {
        RunningApps.run("com.example.video", "com.example.kept");
        // The ignored package is expected to be left out of the scan's list, so only
        // com.example.video remains.
        NormalBoostProvider.addToIgnoreList(app(), "com.example.kept");
        Intent detail = scan();

        assertEquals(CpuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("EXTRA_KEY_FROM_SCAN", false));
        assertEquals(1, CpuCoolerStatus.getInstance().getAppMemoryList().size());
        assertEquals("com.example.video", CpuCoolerStatus.getInstance().getAppMemoryList().get(0).getPackageName());
        // The scan only lists apps; killed() staying null shows that nothing was stopped.
        assertNull(killed());
    }

    // Nothing running -> done page.
    @Test
    public void scanWithNothingRunningOpensDonePage() {
        // Done pages are recognised by their EXTRA_KEY_MODULE_NAME extra rather than by a class
        // name.
        assertEquals("CpuCooler", scan().getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void detailShowsTheTemperatureAndCoolsTheCheckedApps() {
        // The two secure settings report accessibility as on, with a service under this app's
        // package, before the detail page is built.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app().getPackageName() + "/.A");
        RunningApps.run("com.example.video");
        // Built from scan()'s intent, so the page receives EXTRA_KEY_FROM_SCAN as a real scan
        // would pass it.
        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class, scan()).setup().get();
        assertTrue(await(() -> showsText(detail.findViewById(android.R.id.content), "48")));

        detail.findViewById(R.id.mt).performClick();
        Intent cooldown = nextStarted(detail);
        assertEquals(CpuCooldownActivity.class.getName(), cooldown.getComponent().getClassName());
        // The single running app is passed on as the whole selection.
        assertEquals(Arrays.asList("com.example.video"), cooldown.getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST"));
    }

    @Test
    public void cooldownStopsTheSelectedAppsAndOpensDonePage() {
        RunningApps.run("com.example.video");
        Intent intent = new Intent(app(), CpuCooldownActivity.class)
                .putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", new ArrayList<>(Arrays.asList("com.example.video")));
        CpuCooldownActivity activity = Robolectric.buildActivity(CpuCooldownActivity.class, intent).setup().get();

        // The test waits for the session flag to turn true before checking which app was stopped
        // and which page opened.
        assertTrue(await(CpuContentProvider::isCleanResultValidInSession));
        assertEquals("com.example.video", killed());
        assertEquals("CpuCooler", nextStarted(activity).getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    @Test
    public void temperatureAlertShowsTheTemperatureAndOpensTheCpuCooler() {
        Intent intent = new Intent(app(), CpuExternalContentAlertActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        CpuExternalContentAlertActivity activity = Robolectric.buildActivity(CpuExternalContentAlertActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.findViewById(R.id.u6), "48"));

        dialog.findViewById(R.id.tz).performClick();
        // Idling the main looper runs anything the click posted, so a start queued that way is
        // recorded before the intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main page is told which feature to open through EXTRA_KEY_FUNCTION_NAME_JUMP_TO.
        assertEquals("EXTRA_VALUE_CPU", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backToLauncherPromoShowsTheTemperatureAndOpensTheScanUnlessCooled() {
        InternalCPUPromoteContentActivity activity =
                Robolectric.buildActivity(InternalCPUPromoteContentActivity.class, new Intent()).setup().get();
        assertTrue(showsText(activity.findViewById(R.id.title), "48"));

        activity.findViewById(R.id.alr).performClick();
        assertEquals(CpuScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The flag is static state that lives past the first activity, so a second promo page
        // built after setting it sends the user to the CpuCooler done page instead of a new scan.
        CpuContentProvider.setCleanResultValidInSession(true);
        Activity again = Robolectric.buildActivity(InternalCPUPromoteContentActivity.class, new Intent()).setup().get();
        again.findViewById(R.id.alr).performClick();
        assertEquals("CpuCooler", shadowOf(again).getNextStartedActivity().getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }
}
