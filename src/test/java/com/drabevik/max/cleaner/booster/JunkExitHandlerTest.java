package com.drabevik.max.cleaner.booster;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static com.bridazo.test.module.junkclean.JunkCleanTest.write;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving another app with junk on the phone, in the ":work" process where the handler is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JunkExitHandlerTest.WorkProcessApp.class)
public class JunkExitHandlerTest {

    public static class WorkProcessApp extends com.bridazo.test.OptimizerApplication {
        @Override
        public void onCreate() {
            ShadowApplication.setProcessName(getPackageName() + ":work");
            super.onCreate();
        }
    }

    @Test
    public void leavingAnotherAppWithJunkPromptsToClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first session ended a day ago.
        MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification").putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 86400000L);
        write(new File(Environment.getExternalStorageDirectory(), "Android/data/com.made.gone/files/big.bin"), 300 * 1024);
        JunkScanner2.getInstance().getJunkResult().clear();

        JunkExitHandler handler = new JunkExitHandler();
        final Boolean[] valid = {null};
        handler.requestExit("com.other.app", isValid -> valid[0] = isValid);
        waitFor(() -> valid[0] != null);
        assertTrue(valid[0]);
        handler.onExitRequested();
        // The external way the controls chose here is the notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(803007));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
