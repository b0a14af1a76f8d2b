/*
 * Tests the leftovers offer after an uninstall. A package-removed broadcast adds a
 * ResidualJunkView window, and pressing its OK button deletes the removed package's data folder
 * but leaves another package's folder. Storage permission and overlay access are granted first.
 * Because the view appears asynchronously, the test polls the shadow window manager with
 * JunkCleanTest.waitFor.
 */
package com.bridazo.test.module.junkclean.residualjunk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.findText;
import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The uninstall broadcast is handled in the ":work" process, where the placements are registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResidualJunkTest.WorkProcessApp.class)
public class ResidualJunkTest {

    /** The app started as its ":work" process (the host names the process before onCreate). */
    public static class WorkProcessApp extends com.bridazo.test.OptimizerApplication {
        /**
         * The process name is set before super.onCreate, so code run during the application's
         * start-up already reads the ":work" name.
         */
        @Override
        public void onCreate() {
            ShadowApplication.setProcessName(getPackageName() + ":work");
            super.onCreate();
        }
    }

    /**
     * Returns the first ResidualJunkView among the views the shadow window manager holds, or null
     * while none has been added.
     */
    static ResidualJunkView shownAlert(ShadowWindowManagerImpl windowManager) {
        for (View view : windowManager.getViews()) {
            if (view instanceof ResidualJunkView) {
                return (ResidualJunkView) view;
            }
        }
        return null;
    }

    @Test
    public void uninstallOffersAndCleansTheAppsLeftovers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Overlay access is granted because the alert is added straight to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        File storage = Environment.getExternalStorageDirectory();
        // 3000 bytes belong to the removed package; the 4000-byte folder of another package must
        // survive.
        File leftover = write(new File(storage, "Android/data/com.made.removed/files/save.dat"), 3000);
        File other = write(new File(storage, "Android/data/com.made.older/files/x.dat"), 4000);

        // The "package:" URI carries the removed package's name as the broadcast's data.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.made.removed")));
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> shownAlert(windowManager) != null);
        ResidualJunkView alert = shownAlert(windowManager);
        // The app is gone, so its package name is the title.
        assertTrue(findText(alert, "com.made.removed"));
        // Only direct children are checked; each Button labelled with the platform's OK string is
        // pressed, and any other button is left alone.
        for (int i = 0; i < alert.getChildCount(); i++) {
            View child = alert.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(app.getString(android.R.string.ok))) {
                child.performClick();
            }
        }
        // Waits until the removed package's file is gone, then checks the other package's file is
        // untouched.
        waitFor(() -> !leftover.exists());
        assertTrue(other.exists());
    }
}
