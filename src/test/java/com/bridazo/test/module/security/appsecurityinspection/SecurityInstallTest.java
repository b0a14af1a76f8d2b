/*
 * Robolectric tests that simulate app installs in the work-process application and check which
 * screen, if any, the install starts. The install helper writes a 2048-byte file, registers a
 * PackageInfo pointing at it with the shadow package manager, hands ACTION_PACKAGE_ADDED straight
 * to the aimR receiver, drains the main looper and returns the next started activity. Each test
 * then builds the started activity from that intent and drives its controls. Choices made on those
 * screens (ignored apps, NotificationPrefs) stay in place for the rest of the test, so later
 * installs in the same test see them.
 */
package com.bridazo.test.module.security.appsecurityinspection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bridazo.test.module.aim.aimR;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.securityreport.SecurityReportActivity;
import com.bridazo.test.module.security.securityreport.SecurityReportSettingActivity;
import com.drabevik.max.cleaner.booster.FreshProcessApps;
import com.drabevik.max.cleaner.booster.NotificationPrefs;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.device.clean.security.HSSecurityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Installs seen by the :work process (aimR → AppActionMonitorManager → InstallationPlacement). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = FreshProcessApps.WorkProcessApp.class)
public class SecurityInstallTest {

    private Application app;

    @Before
    public void startWorkProcess() {
        app = RuntimeEnvironment.getApplication();
        // Runs any work the application posted during startup before a test installs anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the intent of the next started activity, or null when the install started none; with
     * no permissions passed, requestedPermissions is an empty array.
     */
    private Intent install(String packageName, String... permissions) throws Exception {
        java.io.File apk = new java.io.File(app.getFilesDir(), packageName + ".apk");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(apk)) {
            // Gives the sourceDir set below a real, non-empty file to name.
            out.write(new byte[2048]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // Registered before the broadcast so the receiver's package lookups can find it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // the host delivers the install to the manifest receiver
        new aimR().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Lets work the receiver posted to the main looper run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the intent it returns from the shadow's queue, so each call reports one started
        // activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search that checks the view itself before its children in child order;
     * contentEquals compares characters, so styled text still matches, and null means no such
     * button.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An infected app just installed gets the virus alert; ignoring it keeps it off later
     * scans. Adware, off in the config's virus types as for the scans, gets none.
     */
    @Test
    public void infectedInstallShowsVirusAlertAndIgnoreWorks() throws Exception {
        Intent adware = install("com.avl.test.adware");
        // A null intent passes too: starting no activity also counts as no virus alert.
        assertTrue(adware == null || !AppVirusFondAlertActivity.class.getName().equals(adware.getComponent().getClassName()));
        Intent alert = install("com.avl.test.virus");
        assertEquals(AppVirusFondAlertActivity.class.getName(), alert.getComponent().getClassName());
        HSSecurityInfo info = alert.getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
        assertEquals("Trojan/Android.AvlTest.a", info.getVirusName());

        Activity activity = Robolectric.buildActivity(AppVirusFondAlertActivity.class, alert).setup().get();
        // If no button reads exactly "Ignore", button returns null and this line fails the test
        // with a NullPointerException.
        button(activity.getWindow().getDecorView(), "Ignore").performClick();
        assertTrue(SecurityProvider.getIgnoredApps(app).contains("com.avl.test.virus"));

        // an ignored or clean app gets no virus alert
        Intent next = install("com.example.clean");
        assertTrue(next == null || !AppVirusFondAlertActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** With the report switched on a clean install gets the security report; switched off, none. */
    @Test
    public void cleanInstallShowsReportUntilSwitchedOff() throws Exception {
        // Turned on first so the report check during install is not left to whatever value was
        // stored before.
        NotificationPrefs.setNotificationEnabled(true);
        Intent report = install("com.example.camera", Manifest.permission.CAMERA, Manifest.permission.READ_SMS, Manifest.permission.INTERNET);
        assertEquals(SecurityReportActivity.class.getName(), report.getComponent().getClassName());
        ArrayList<String> apps = report.getStringArrayListExtra(SecurityReportActivity.EXTRA_KEY_APP_LIST);
        // The installed package is expected as the first entry of the list the report opens with.
        assertEquals("com.example.camera", apps.get(0));
        Activity page = Robolectric.buildActivity(SecurityReportActivity.class, report).setup().get();
        // two of the three permissions are sensitive
        String twoPermissions = page.getResources().getQuantityString(R.plurals.aa, 2, 2);
        assertNotNull(com.bridazo.test.module.security.SecurityScanTest.findRow(page, R.id.ane, twoPermissions));

        Activity setting = Robolectric.buildActivity(SecurityReportSettingActivity.class).setup().get();
        // The switch was turned on above, so one click is expected to turn it off.
        setting.findViewById(R.id.awn).performClick();
        assertFalse(NotificationPrefs.isNotificationEnabled());
        Intent none = install("com.example.other", Manifest.permission.CAMERA);
        assertTrue(none == null || !SecurityReportActivity.class.getName().equals(none.getComponent().getClassName()));
    }
}
