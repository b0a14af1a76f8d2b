/*
 * Drives the accessibility service through a switch from one app to the home screen and checks
 * that the junk-clean prompt goes out as a notification, not as a started activity. First it sets
 * the state the prompt depends on: storage permissions, a first-session end a day back, a file
 * written under another package's data folder, and an emptied junk result. Only then does it
 * connect the service and send it two window-state events in order, mail app first and launcher
 * second.
 */
package com.drabevik.max.cleaner.booster;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.accessibility.AccessibilityEvent;

import com.bridazo.test.module.gameboost.GameBoostTest;
import com.tormerio.device.clean.accessibility.DeviceAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Leaving another app with junk on the phone, in the ":work" process, as the accessibility service reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameBoostTest.AccessibilityOnApp.class)
public class JunkExitHandlerTest {

    /**
     * Sends a window-state-changed event with the component's package and class names, as the
     * system does when that activity's window comes to the front.
     */
    private static void comesToFront(DeviceAccessibilityService service, ComponentName activity) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(activity.getPackageName());
        event.setClassName(activity.getClassName());
        service.onAccessibilityEvent(event);
    }

    @Test
    public void leavingAnotherAppWithJunkPromptsToClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the junk scan may read the file written below in
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first session ended a day ago.
        MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification").putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 86400000L);
        // 300 * 1024 = 307200 bytes, under the data folder of a package this test never installs.
        write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.made.gone/files/big.bin"), 300 * 1024);
        // The scanner is a singleton shared across tests, so any earlier result is cleared and the
        // scan has to find this file.
        JunkScanner2.getInstance().getJunkResult().clear();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        packages.addActivityIfNotPresent(mail);
        packages.addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter("android.intent.action.MAIN");
        home.addCategory("android.intent.category.HOME");
        home.addCategory("android.intent.category.DEFAULT");
        // With the HOME and DEFAULT categories on its MAIN filter, the launcher resolves as a home
        // activity, so its coming to the front reads as leaving the mail app.
        packages.addIntentFilterForActivity(launcher, home);

        DeviceAccessibilityService service = Robolectric.setupService(DeviceAccessibilityService.class);
        // onServiceConnected is protected, so reflection calls it, as the system would after
        // binding the service.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // The mail app must come to the front before the launcher so that there is an app being
        // left.
        comesToFront(service, mail);
        comesToFront(service, launcher);

        // The external way the controls chose here is the notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // waitFor polls because the prompt is posted asynchronously, under the id 803007 that the
        // test expects.
        waitFor(() -> shadowOf(notifications).getNotification(803007) != null);
        // No screen may have opened: the prompt must go out only as the notification.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
