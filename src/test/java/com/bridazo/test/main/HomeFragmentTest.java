/*
 * Drives Home's full scan three ways: a FULL_SCAN notification intent, the dialog offered on the
 * first Home, and the full-scan bar. Each test grants storage read and write permissions and
 * builds MainActivity through Robolectric. It then alternates advancing the main looper's clock
 * with short real sleeps, because the scan chain runs partly off the main thread. It waits until
 * the full-scan validity stored in the optimizer_main preferences reaches 3. The wait is bounded,
 * so a scan that never finishes fails the final assertion instead of hanging the test.
 */
package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The one-tap full scan on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    // The FULL_SCAN push opens Home, removes its notification and runs the scan chain (memory,
    // junk, security) to a stored result.
    @Test
    public void fullScanPushRunsTheScanToAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under the id the FULL_SCAN jump is expected to cancel; the size
        // check after setup confirms that no notification remains.
        notifications.notify(803037, new Notification());

        Intent intent = new Intent(app, MainActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_FULL_SCAN");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        // Polls at most 300 times. Each pass moves the main looper 500 ms forward, up to 150 s of
        // looper time in all, and sleeps 10 ms of real time so background work can post its
        // results back.
        for (int i = 0; i < 300 && PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0) != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(3, PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0));
        // The cleanable junk size defaults to -1 when unwritten, so a value of 0 or more shows
        // that the junk step stored its size.
        assertTrue(PreferenceStore.getSingleProcess(main, "optimizer_main").getLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_JUNK_SIZE", -1) >= 0);
    }

    // From the launcher: the first Home asks to run the full scan; its scan button runs the scan
    // chain to a stored result.
    @Test
    public void firstHomeOffersTheFullScanWhichRunsToAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs pending main-thread work so that the first-Home dialog is showing before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog.getLatestDialog returns null when no dialog has been shown, so a missing
        // offer fails here with a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.blw).performClick();
        for (int i = 0; i < 300 && PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0) != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(3, PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0));
    }

    // Home's full-scan bar shows a word, and tapping it runs the scan chain to a stored result.
    @Test
    public void fullScanBarShowsAWordAndRunsTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView bar = main.findViewById(R.id.bls);
        assertEquals("bls", bar.getText().toString());
        bar.performClick();
        for (int i = 0; i < 300 && PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0) != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(3, PreferenceStore.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0));
    }
}
