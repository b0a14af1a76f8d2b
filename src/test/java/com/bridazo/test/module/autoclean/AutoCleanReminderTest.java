/*
 * Robolectric test, run under the work-process application class, that saves a reminder time
 * through the set-up activity's time picker and then simulates unlocks at chosen wall-clock times.
 * The clock is moved by replacing the default time zone rather than the system time, so the @After
 * hook restores the zone captured when the test object was built. unlock sends a screen-off
 * broadcast, then a user-present broadcast, and polls the main looper until an activity start is
 * recorded or about one second passes.
 */
package com.bridazo.test.module.autoclean;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.FreshProcessApps;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The auto-clean reminder: set on the set-up screen, offered by the ":work" process at the first unlock from the time set on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.WorkProcessApp.class)
public class AutoCleanReminderTest {

    /**
     * Captured when the test instance is constructed, before clockShows replaces the default zone.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(phoneZone);
    }

    /** The phone's clock shows hour:minute now: the time zone is set so that the current instant reads so. */
    public static void clockShows(int hour, int minute) {
        // Offset in minutes = (wanted hour − UTC hour) × 60 + wanted minute − UTC minute. For
        // example, if UTC reads 22:10 and the wanted time is 7:00, this gives (7 − 22) × 60 + 0 −
        // 10 = −910.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offsetMinutes = (hour - utc.get(Calendar.HOUR_OF_DAY)) * 60 + minute - utc.get(Calendar.MINUTE);
        // This wraps the offset into −720..719. Continuing the example: floorMod(−910 + 720, 1440)
        // = 1250, and 1250 − 720 = 530 minutes (+8:50). Then 22:10 + 8:50 reads 7:00.
        offsetMinutes = Math.floorMod(offsetMinutes + 12 * 60, 24 * 60) - 12 * 60;
        // The raw offset is in milliseconds. SimpleTimeZone built this way has no daylight saving,
        // so local time is exactly UTC plus the offset.
        TimeZone.setDefault(new SimpleTimeZone(offsetMinutes * 60000, "Phone"));
    }

    private static void unlock(Application app) throws InterruptedException {
        // Screen-off is sent and its main-looper work is run before user-present, so each call
        // models a full off-then-unlock cycle.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Up to 50 rounds of 20 ms, about one second. peek does not consume the started intent, so
        // the caller's getNextStartedActivity still sees it. When nothing starts, as expected at
        // 7:00, all rounds run.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theReminderOpensAtTheFirstUnlockFromTheTimeSetOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the first session has ended a day ago, so the first-time check no longer holds prompts back
        MMKVStorage.getMultiProcess(app, "optimizer_session_end_notification")
                .putLong("PREF_KEY_FIRST_SESSION_END_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);

        // the user picks 7:30 on the set-up screen and saves
        AutoCleanReminderMainActivity setUp = Robolectric.buildActivity(AutoCleanReminderMainActivity.class).setup().get();
        // This click opens the TimePickerDialog. The time is set on it, and the positive button
        // commits 7:30 before the save button is clicked.
        setUp.findViewById(R.id.bjw).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        setUp.findViewById(R.id.bjv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 7:00 is before the saved 7:30, so this unlock must start no activity.
        clockShows(7, 0);
        unlock(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        // At exactly the saved time the next unlock must open the reminder activity.
        clockShows(7, 30);
        unlock(app);
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoCleanRemindActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("AutoClean", reminder.getStringExtra("EXTRA_ORIGIN_NAME"));
    }
}
