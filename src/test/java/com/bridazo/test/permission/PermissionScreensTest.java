/*
 * Tests the permission screens under Robolectric. PermissionRequestController, or a screen's
 * static starter, launches a full-screen, half-screen, transparent or usage-access activity. Each
 * test then takes that intent from the application's started-activity queue and builds the
 * activity from it. It performs the user's click or back press, feeds the system's permission
 * answer back, and checks which callback ran through the shared results list. Other tests cover
 * the boost's overlay dialog and the hint tip screen. The start call must come before nextStarted,
 * because the intent only exists once the controller has launched it.
 */
package com.bridazo.test.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class PermissionScreensTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Each report callback appends its label here, and tests compare the whole list as text, such
     * as "[denied, denied2]", so both the count and the order of reports are checked. JUnit builds
     * a new instance for each test method, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Builds the granted and denied callbacks so that each one leaves its own label in results; a
     * test can then tell which one fired and how many times.
     */
    private Runnable report(final String what) {
        return new Runnable() {
            @Override
            public void run() {
                results.add(what);
            }
        };
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls yield successive
     * launches. With nothing started it returns null, and the caller's getComponent() then throws.
     */
    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fullScreenStoragePermissionAsksTheHostAndReportsGranted() {
        PermissionRequestController.getInstance().startStoragePermissionActivity(report("granted"), report("denied"), false, "Title", "", "Test");
        Intent intent = nextStarted();
        assertEquals(StoragePermissionFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        StoragePermissionFullScreenActivity activity = Robolectric.buildActivity(StoragePermissionFullScreenActivity.class, intent).setup().get();
        // The click makes the screen call requestPermissions; Robolectric records the request on
        // the activity's shadow instead of showing a system dialog.
        activity.findViewById(R.id.bhh).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Granting in the application shadow lets permission checks made after the result also see
        // the permissions as held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not deliver results by itself, so the test calls the callback with the
        // recorded request code; 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
        // Idling runs anything the activity posted to the main looper, so the callback has run
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenDenialAndBackReportDenied() {
        PermissionRequestController.getInstance().startStoragePermissionActivity(report("granted"), report("denied"), false, "", "", "Test");
        StoragePermissionFullScreenActivity activity = Robolectric.buildActivity(StoragePermissionFullScreenActivity.class, nextStarted()).setup().get();
        activity.findViewById(R.id.bhh).performClick();
        // -1 is PackageManager.PERMISSION_DENIED for both permissions; the request code is passed
        // as 0 here rather than read from the recorded request.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied]", results.toString());

        // Asked before and no rationale: the app's settings page opens and the denial is reported.
        PermissionRequestController.getInstance().startStoragePermissionActivity(report("granted"), report("denied2"), false, "", "", "Test");
        StoragePermissionFullScreenActivity again = Robolectric.buildActivity(StoragePermissionFullScreenActivity.class, nextStarted()).setup().get();
        again.findViewById(R.id.bhh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings intent is started by the activity itself, so it is read from the activity's
        // shadow and not from the application's queue.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(again).getNextStartedActivity().getAction());
        assertEquals("[denied, denied2]", results.toString());

        PermissionRequestController.getInstance().startStoragePermissionActivity(report("granted"), report("back"), false, "", "", "Test");
        StoragePermissionFullScreenActivity back = Robolectric.buildActivity(StoragePermissionFullScreenActivity.class, nextStarted()).setup().get();
        // Leaving with back goes through the denied callback, recorded under its own "back" label,
        // so the list grows to three entries.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied, denied2, back]", results.toString());
    }

    @Test
    public void halfScreenStoragePermissionAsksTheHostAndReportsTheResult() {
        PermissionRequestController.getInstance().startStoragePermissionActivity(report("granted"), report("denied"), true, "Title", "Why", "Test");
        Intent intent = nextStarted();
        assertEquals(StoragePermissionHalfScreenActivity.class.getName(), intent.getComponent().getClassName());
        StoragePermissionHalfScreenActivity activity = Robolectric.buildActivity(StoragePermissionHalfScreenActivity.class, intent).setup().get();
        // Tries one view first and falls back to the other when the first is absent or has no
        // click handler, so the click reaches whichever view carries it.
        View allow = activity.findViewById(R.id.bm8);
        if (allow == null || !allow.hasOnClickListeners()) {
            allow = activity.findViewById(R.id.bix);
        }
        allow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Hands back the recorded permission array with both denied, so only the denied callback
        // reports.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied]", results.toString());
    }

    // With accessibility on but no overlay permission, the boost asks for the overlay in a
    // dialog; its button opens the overlay settings with a hint on what to switch on.
    @Test
    public void boostAsksForTheOverlayAndItsButtonOpensTheSettingsWithAHint() {
        Application app = RuntimeEnvironment.getApplication();
        RunningApps.memory(4L << 30, 1L << 30);
        RunningApps.run("com.example.chat");
        // Turns accessibility on in Settings.Secure and lists the app's own service as enabled.
        // The boost thus sees accessibility as on, leaving only the overlay permission missing.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/.Accessibility");
        PowerBoostScanActivity scan = Robolectric.buildActivity(PowerBoostScanActivity.class, new Intent()).setup().get();
        RunningApps.await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        PowerBoostDetailsActivity details = Robolectric.buildActivity(PowerBoostDetailsActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        // Without the overlay permission the boost button shows a dialog; getLatestDialog returns
        // the most recently shown one.
        details.findViewById(R.id.ah8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aoy).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(details).getNextStartedActivity().getAction());
        // The hint is shown as a toast whose custom view is a PermissionHintTip.
        assertTrue(ShadowToast.getLatestToast().getView() instanceof PermissionHintTip);
    }

    @Test
    public void transparentRequestAsksForTheNamedPermissionsAndReportsOneResult() {
        String[] camera = {Manifest.permission.CAMERA};
        PermissionRequestController.getInstance().startTransparentPermissionRequest(camera, report("granted"), report("denied"));
        TransparentPermissionRequestActivity activity = Robolectric.buildActivity(TransparentPermissionRequestActivity.class, nextStarted()).setup().get();
        // The transparent activity asks for the permissions as soon as it is set up, with no click
        // needed.
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No looper idle follows, so the granted callback runs inside onRequestPermissionsResult
        // itself before the assertion.
        activity.onRequestPermissionsResult(0, camera, new int[]{0});
        assertEquals("[granted]", results.toString());
        assertTrue(activity.isFinishing());

        String[] two = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionRequestController.getInstance().startTransparentPermissionRequest(two, report("granted"), report("denied"));
        activity = Robolectric.buildActivity(TransparentPermissionRequestActivity.class, nextStarted()).setup().get();
        // One refusal fails the whole set; an empty result reports nothing.
        activity.onRequestPermissionsResult(0, two, new int[]{0, -1});
        activity.onRequestPermissionsResult(0, two, new int[0]);
        // The mixed result adds "denied" and the empty result adds nothing, giving two entries
        // across both requests.
        assertEquals("[granted, denied]", results.toString());
    }

    @Test
    public void usageAccessTrampolineOpensSettingsOnlyWhileDenied() {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for the usage-stats op makes the app look denied, which the screen answers
        // by opening the usage access settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        UsageAccessProcessActivity.startUsageAccessSettings();
        Intent intent = nextStarted();
        UsageAccessProcessActivity activity = Robolectric.buildActivity(UsageAccessProcessActivity.class, intent).setup().get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        activity = Robolectric.buildActivity(UsageAccessProcessActivity.class, intent).setup().get();
        // Once allowed, the activity starts nothing and only finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintTipShowsTheTextAndFinishesWithoutExtras() {
        Context app = RuntimeEnvironment.getApplication();
        // With a description and tip type 1001, the root's first child is a
        // BlueAndOkButtonPermissionHintTip and the activity stays open.
        Intent intent = new Intent(app, PermissionHintTipActivity.class)
                .putExtra("EXTRA_PERMISSION_HINT_DESCRIPTION", "Turn on Max Cleaner")
                .putExtra("EXTRA_PERMISSION_HINT_TIP_TYPE", 1001);
        PermissionHintTipActivity activity = Robolectric.buildActivity(PermissionHintTipActivity.class, intent).setup().get();
        ViewGroup root = activity.findViewById(R.id.and);
        assertTrue(root.getChildAt(0) instanceof BlueAndOkButtonPermissionHintTip);
        assertFalse(activity.isFinishing());

        // Built with no extras, the activity finishes right after setup.
        PermissionHintTipActivity bare = Robolectric.buildActivity(PermissionHintTipActivity.class, new Intent(app, PermissionHintTipActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
    }
}
