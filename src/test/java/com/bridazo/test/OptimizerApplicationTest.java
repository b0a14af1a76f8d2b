/*
 * Checks application start-up in different processes under Robolectric. The main process starts
 * PermanentService and wraps the default crash handler. A process named with ":work" starts the
 * service but leaves the handler unset. A German-locale first launch starts nothing until the
 * consent dialog at EnterAppActivity is accepted. Lazy application loading lets @Before reset
 * GdprHelper's static flags before each test's application is created.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.GdprHelper;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Per-process start-up of the Application, with SDKs and registrations gated by GDPR consent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OptimizerApplicationTest {

    // GdprHelper runs its gate once per process; each test here starts a fresh app process.
    @Before
    public void freshProcess() throws Exception {
        // Both static flags are set to false through reflection because static state survives from
        // one test to the next in the same JVM. If they were left set, a later test would see the
        // previous test's consent state.
        for (String name : new String[]{"initialized", "accepted"}) {
            Field field = GdprHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        // Cleared so that each test sees only the handler its own start-up installs. The
        // work-process test relies on it staying null.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static boolean startedPermanentService(Application app) {
        Intent intent;
        // Drains the shadow's queue of started services and stops at the first PermanentService.
        // The intents read are consumed, so a second call sees only later starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PermanentService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainProcessStartsUpAndKeepsAlive() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OptimizerApplication);
        assertTrue(startedPermanentService(app));
        // Main-process setup wraps the crash handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(OptimizerApplication.class.getName()));
    }

    /** The app started as its ":work" process: the host names the process before onCreate. */
    public static class WorkProcessApp extends OptimizerApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate so that the application's process check already sees the
            // ":work" name.
            ShadowApplication.setProcessName(getPackageName() + ":work");
            super.onCreate();
        }
    }

    @Test
    @Config(application = WorkProcessApp.class)
    public void workProcessSkipsMainSetup() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(startedPermanentService(app));
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
    }

    // An EU user on first launch is asked at the launcher; nothing is started until
    // consent is given there, then the home screen opens.
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprUserStartsSdksOnlyAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        // Before consent, the service has not started and no consent is recorded.
        assertFalse(startedPermanentService(app));
        assertFalse(GdprHelper.isGranted());
        EnterAppActivity enter = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        // The launcher starts nothing while the consent dialog is showing.
        assertNull(shadowOf(enter).getNextStartedActivity());
        // the dialog says what it asks
        assertEquals(app.getString(com.drabevik.max.cleaner.booster.R.string.gdpr_consent_title), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(app.getString(com.drabevik.max.cleaner.booster.R.string.gdpr_consent_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the click before the next activity and the service
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startedPermanentService(app));
        assertEquals(true, GdprHelper.isGranted());
    }
}
