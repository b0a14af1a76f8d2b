/*
 * Robolectric tests for the call assistant, run under NotificationOrganizerTest.WorkProcessApp so
 * the call-state monitor lives as it does in the :work process. setUp clears ActivityHelper's
 * static phoneStateListener and detaches any listener still held by the shadow TelephonyManager,
 * so each test that needs the monitor grants permissions first and then calls
 * ActivityHelper.registerCallbacks() itself. Calls are simulated with
 * ShadowTelephonyManager.setCallState, and the main looper is idled so that posted work runs
 * before started activities are read. Outcomes are checked through next started intents, dialogs,
 * SettingProvider switches, CallAssistantDatabase rows, the "optimizer_call_block_list"
 * preferences and posted notifications. EndingTelecomManager makes endCall clear the in-call flag,
 * so a blocked call shows up as telecom.isInCall() turning false.
 */
package com.bridazo.test.module.callassistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleExternalActivity;
import com.bridazo.test.module.callassistant.callidlealert.CallIdlePromoteActivity;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleReportExternalActivity;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.CallAssistantDatabase;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** The call-state monitor runs in the :work process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationOrganizerTest.WorkProcessApp.class)
public class CallAssistantTest {

    /**
     * The five permissions in the order the promote screen requests them; result arrays below line
     * up with this order, and Arrays.copyOf(..., 4) takes all but READ_CALL_LOG.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new process: the call-state monitor is not registered yet (without the phone
        // permission the app's start registers none; Robolectric's listen asks no permission, so
        // its listener is taken off)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.drabevik.max.cleaner.booster.ActivityHelper.class, "phoneStateListener", null);
        // The shadow keeps the last listener given to listen; passing it back with LISTEN_NONE
        // removes it, and the null check covers a fresh shadow that holds none.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (shadowOf(telephony).getListener() != null) {
            telephony.listen(shadowOf(telephony).getListener(), PhoneStateListener.LISTEN_NONE);
        }
    }

    @Test
    public void entryOffersTheAssistantWhichTurnsOnOnceGranted() {
        // A plain Activity serves as host so intents started by CleanerNavigator can be read from
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanerNavigator.openEntryPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CallAssistantPromoteActivity.class.getName(), intent.getComponent().getClassName());
        CallAssistantPromoteActivity promote = Robolectric.buildActivity(CallAssistantPromoteActivity.class, intent).setup().get();
        // The promote screen asks for all five permissions as soon as it is set up.
        assertArrayEquals(CALL_PERMISSIONS, shadowOf(promote).getLastRequestedPermission().requestedPermissions);
        // Denied: nothing turns on.
        promote.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{-1, -1, -1, -1, -1});
        // With every result -1 (denied) the screen finishes and the reminder setting stays off.
        assertTrue(promote.isFinishing());
        assertFalse(SettingProvider.isCallReminderOpen(app));

        // The phone permissions allowed, the call log refused: it turns on.
        promote = Robolectric.buildActivity(CallAssistantPromoteActivity.class, intent).setup().get();
        // The shadow grant and the result array agree: the first four are granted (0) and
        // READ_CALL_LOG is denied (-1), and the assertion shows the call log is not required.
        shadowOf(app).grantPermissions(Arrays.copyOf(CALL_PERMISSIONS, 4));
        promote.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{0, 0, 0, 0, -1});
        assertTrue(SettingProvider.isCallReminderOpen(app));

        // On: the entry is the call blocker.
        CleanerNavigator.openEntryPage(host);
        // Once the reminder is on, the same entry call leads to CallBlockerActivity instead of the
        // promote screen.
        assertEquals(CallBlockerActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endedCallShowsTheAfterCallCardWhoseReportMarksTheNumber() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        // The switch is set before the monitor registers, so the first ended call already gets the
        // after-call card.
        SettingProvider.setCallAssistantSwitch(app, true);
        // The monitor registers at the :work process start, which needs the phone permission.
        com.drabevik.max.cleaner.booster.ActivityHelper.registerCallbacks();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing then idle is an ended incoming call; the idle state carries an empty number, so
        // the "5551234" in the card's intent must come from the ringing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // The card is started from posted work, so the looper is idled before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIdleExternalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5551234", intent.getStringExtra("EXTRA_KEY_NUMBER"));

        CallIdleExternalActivity card = Robolectric.buildActivity(CallIdleExternalActivity.class, intent).setup().get();
        // The card appears as a dialog; bth in it opens the report screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bth).performClick();
        Intent report = shadowOf(card).getNextStartedActivity();
        assertEquals(CallIdleReportExternalActivity.class.getName(), report.getComponent().getClassName());
        // The report activity is built twice with the same intent, and the row then reads is_spam
        // "1" with mark_spam_count 2, so each setup adds one mark for the number.
        Robolectric.buildActivity(CallIdleReportExternalActivity.class, report).setup();
        Robolectric.buildActivity(CallIdleReportExternalActivity.class, report).setup();
        Cursor cursor = new CallAssistantDatabase(app).queryRecords(new String[]{"is_spam", "mark_spam_count"}, "tel_num=?", new String[]{"5551234"}, null, null, null);
        // moveToLast reads the last row that matches the number.
        assertTrue(cursor.moveToLast());
        assertEquals("1", cursor.getString(0));
        assertEquals(2, cursor.getInt(1));
        cursor.close();
    }

    @Test
    @Config(shadows = EndingTelecomManager.class)
    public void endedCallWithTheAssistantOffOffersItWhichOnceGrantedEndsABlockedNumber() {
        // The monitor runs (the app started with the phone state allowed); the assistant is off.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only READ_PHONE_STATE is granted and the assistant switch is never set, so the monitor
        // runs while the assistant stays off.
        com.drabevik.max.cleaner.booster.ActivityHelper.registerCallbacks();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Off-hook then idle also counts as an ended call; with the assistant off it starts
        // CallIdlePromoteActivity rather than the card.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallIdlePromoteActivity.class.getName(), intent.getComponent().getClassName());
        CallIdlePromoteActivity promote = Robolectric.buildActivity(CallIdlePromoteActivity.class, intent).setup().get();
        promote.findViewById(R.id.alr).performClick();
        String[] asked = shadowOf(promote).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // new int[asked.length] is all zeros, which is PERMISSION_GRANTED, matching the shadow
        // grant above for whatever alr asked for.
        promote.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertTrue(SettingProvider.isCallReminderOpen(app));
        assertTrue(promote.isFinishing());

        // The next call's after-call card blocks the number; when it rings again it is ended.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(CallIdleExternalActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.bin).performClick();
        // The call is marked as in progress before it rings, so isInCall() can only turn false
        // through EndingTelecomManager.endCall, meaning the monitor ended it.
        shadowOf(telecom).setIsInCall(true);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertFalse(telecom.isInCall());
    }

    @Test
    public void callReminderSettingGoesThroughThePromoteScreen() {
        shadowOf(app).grantPermissions(CALL_PERMISSIONS);
        // With the extra set and every permission already granted, setup alone turns the reminder
        // on, with no permission result delivered.
        Intent intent = new Intent(app, CallAssistantPromoteActivity.class).putExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", true);
        Robolectric.buildActivity(CallAssistantPromoteActivity.class, intent).setup();
        assertTrue(SettingProvider.isCallReminderOpen(app));
    }

    @Test
    public void callBlockerListsTheBlockedCallsNewestFirst() {
        // Records are stored as "time|number" in an unordered set; the list is expected to put the
        // largest time first, so 3000 (5550003) leads and 1000 (5550001) comes last.
        app.getSharedPreferences("optimizer_call_block_list", 0).edit()
                .putStringSet("PREF_KEY_BLOCK_RECORDS", new HashSet<>(Arrays.asList("1000|5550001", "3000|5550003", "2000|5550002")))
                .commit();
        CallBlockerActivity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        // The blocker's list is the first child of the content view, found by position because it
        // is not looked up by id.
        ListView list = (ListView) ((ViewGroup) blocker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("5550003"));
        assertTrue(((String) list.getAdapter().getItem(2)).startsWith("5550001"));
        // Opening the blocker screen writes PREF_KEY_LAST_CHECK_TIME, which the default of 0 would
        // fail.
        assertTrue(app.getSharedPreferences("optimizer_call_block_list", 0).getLong("PREF_KEY_LAST_CHECK_TIME", 0) > 0);
    }

    /** The phone: ending the ringing call leaves no call. */
    @Implements(TelecomManager.class)
    public static class EndingTelecomManager extends ShadowTelecomManager {
        @Implementation
        @Override
        public boolean endCall() {
            // Clearing the in-call flag is how tests see that a call was ended; returning true
            // reports the end as done.
            setIsInCall(false);
            return true;
        }
    }

    @Test
    @Config(shadows = EndingTelecomManager.class)
    public void blockedNumberIsEndedWhenItRingsAndListedWithTheReminderPostedWhenOn() {
        // The promote screen turns the assistant on with what it asks for granted.
        CallAssistantPromoteActivity promote = Robolectric.buildActivity(CallAssistantPromoteActivity.class).setup().get();
        // The test grants exactly what the screen asked for, but passes five zero results against
        // CALL_PERMISSIONS.
        shadowOf(app).grantPermissions(shadowOf(promote).getLastRequestedPermission().requestedPermissions);
        promote.onRequestPermissionsResult(1, CALL_PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        // Intents started while turning the assistant on are cleared so the next read returns this
        // call's card.
        shadowOf(app).clearNextStartedActivities();
        com.drabevik.max.cleaner.booster.ActivityHelper.registerCallbacks();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The after-call card's block button, which shows its word.
        Robolectric.buildActivity(CallIdleExternalActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        com.bridazo.test.module.appprotect.AppLockTest.assertShowsWord(ShadowDialog.getLatestDialog().findViewById(R.id.bin), "bin");
        ShadowDialog.getLatestDialog().findViewById(R.id.bin).performClick();

        // The reminder is off for the first blocked ring and switched on at the end of that loop
        // pass, so the second ring runs with it on.
        SettingProvider.setBlockerReminderSwitch(app, false);
        for (int ring = 0; ring < 2; ring++) {
            shadowOf(telecom).setIsInCall(true);
            // The number rings as "555-1234" while "5551234" was blocked, and the test still
            // expects the call to be ended.
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-1234");
            assertFalse(telecom.isInCall());
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
            // A minute of looper time lets delayed posts run before the started activities and
            // notifications are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // A blocked call that was ended starts no after-call card.
            assertNull(shadowOf(app).getNextStartedActivity());
            // The blocked-calls summary: not with the reminder off (first ring), posted with it on.
            assertEquals(ring == 1, shadowOf(notifications).getNotification(665260) != null);
            SettingProvider.setBlockerReminderSwitch(app, true);
        }
        CallBlockerActivity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) blocker.findViewById(android.R.id.content)).getChildAt(0);
        // Both blocked rings are listed, and the first entry starts with the number as it rang,
        // dash included.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("555-1234"));
    }
}
