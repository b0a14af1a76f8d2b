/*
 * Tests the notification toggle bar in the ":work" process. It finds the keep-alive service start
 * that the app requested, runs that service, and inflates its foreground notification's content
 * view so each button can be clicked as on the shown bar. The first test checks the flashlight
 * against a back camera with a flash, and the intent each navigation button starts. The second
 * checks that the close alert's positive button turns the bar setting off and finishes the
 * activity. The helpers poll the main looper with short sleeps because the effects arrive
 * asynchronously.
 */
package com.drabevik.max.cleaner.booster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The toggle bar lives in the :work process: the keep-alive service's foreground notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationOrganizerTest.WorkProcessApp.class)
public class NotificationToggleBarTest {

    private Application app;

    @Before
    public void startWorkProcess() {
        // Runs before each test, once the work-process app's onCreate has already run.
        app = RuntimeEnvironment.getApplication();
        // The provider under the authority its code calls (the manifest names another one).
        Robolectric.setupContentProvider(com.bridazo.test.module.userpresent.UserPresentPlacementProvider.class,
                app.getPackageName() + ".userpresent");
    }

    /** The bar as the host shows it: the keep-alive service the app started, its notification's views. */
    private View toggleBar() throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        // Started-service intents form a queue, so the loop drains it until the PermanentService
        // start, dropping any other starts queued ahead of it.
        while (start != null && !PermanentService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("keep-alive service not started", start);
        // The service is built from the intent the app queued, so any extras the app set reach it;
        // startCommand passes flags 0 and start id 1.
        PermanentService service = Robolectric.buildService(PermanentService.class, start).create().startCommand(0, 1).get();
        Notification bar = null;
        // Up to 250 rounds of 20 ms, about 5 s. Each round runs pending main-looper work and asks
        // PermanentService to refresh, until the service has a foreground notification.
        for (int i = 0; i < 250 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PermanentService.refresh();
            bar = shadowOf(service).getLastForegroundNotification();
            Thread.sleep(20);
        }
        assertNotNull(bar);
        // The foreground id must be the toggle manager's, so the notification found is the bar and
        // not some other foreground notification.
        assertEquals(NotificationToggleManager.getNotificationId(), shadowOf(service).getLastForegroundNotificationId());
        // Applying the RemoteViews into a FrameLayout gives views that can be clicked like the
        // shown notification.
        return bar.contentView.apply(app, new FrameLayout(app));
    }

    private Intent click(View bar, int id) throws Exception {
        // Runs 300 ms of main-looper time before each click, so delayed work left by the earlier
        // click has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Earlier activity starts are cleared so that the intent returned belongs to this click
        // only.
        shadowOf(app).clearNextStartedActivities();
        bar.findViewById(id).performClick();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        // Returns null after about 5 s without a start; the callers assert on the result.
        return null;
    }

    private static void pressFlashlight(View bar, boolean on) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        bar.findViewById(R.id.toggle_flashlight).performClick();
        // Polls until the flashlight state matches the requested value or 250 rounds pass. It does
        // not fail by itself; the caller checks the camera's torch mode.
        for (int i = 0; i < 250 && NotificationToggleActions.isFlashlightOn() != on; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void toggleBarButtonsDoTheirThing() throws Exception {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A back-facing camera with a flash, registered as "0", gives the flashlight button a
        // torch to switch.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        // The bar setting is turned on before toggleBar looks for the bar.
        SettingProvider.setNotificationToggleSwitch(app, true);
        View bar = toggleBar();
        pressFlashlight(bar, true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        pressFlashlight(bar, false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // The two arrays are paired by index: each button must open MainActivity with the matching
        // feature name in EXTRA_KEY_FUNCTION_NAME_JUMP_TO.
        int[] buttons = {R.id.toggle_boost, R.id.toggle_clean, R.id.toggle_cpu, R.id.toggle_battery};
        String[] features = {"EXTRA_VALUE_MEMORY", "EXTRA_VALUE_JUNK", "EXTRA_VALUE_CPU", "EXTRA_VALUE_BATTERY_SAVE"};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = click(bar, buttons[i]);
            assertNotNull(features[i], started);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(features[i], started.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        }
        // Home opens MainActivity with no feature extra, so the app opens without jumping to a
        // feature.
        Intent home = click(bar, R.id.toggle_home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        Intent close = click(bar, R.id.toggle_close);
        assertEquals(NotificationToggleCloseAlertActivity.class.getName(), close.getComponent().getClassName());
    }

    @Test
    public void closeAlertConfirmTurnsTheBarOff() {
        SettingProvider.setNotificationToggleSwitch(app, true);
        // setup() takes the activity through create, start and resume, so its dialog is already
        // showing when it is fetched as the latest dialog.
        NotificationToggleCloseAlertActivity alert = Robolectric.buildActivity(NotificationToggleCloseAlertActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the click runs before the setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingProvider.isNotificationToggleOpened(app));
        assertTrue(alert.isFinishing());
    }
}
