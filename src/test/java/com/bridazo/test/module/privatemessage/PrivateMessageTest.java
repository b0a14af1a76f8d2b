/*
 * Robolectric tests for the private-message lock and its message list. They cover setting a PIN
 * and checking it on unlock, choosing which apps count as private-message sources, and the
 * settings screen's switch rows. They also cover reusing an App Lock PIN or a safe-box pattern as
 * the lock, and the notification listener storing a chosen app's notification so the list shows
 * it. Each test builds real activities or the listener service, drives them with clicks and typed
 * PINs through AppLockTest helpers, and checks the outcome in PrivateMessagePrefs or
 * BlockedNotificationProvider. Where an unlock screen is involved, it is built from the intent its
 * caller recorded, and its result is handed back with receiveResult.
 */
package com.bridazo.test.module.privatemessage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.module.appprotect.AppLockTest;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessagePasswordSetActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageUnlockActivity;
import com.bridazo.test.module.privatemessage.settingpage.PrivateMessageAppListSettingActivity;
import com.bridazo.test.module.privatemessage.settingpage.PrivateMessageSettingActivity;
import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {
    /**
     * Used as the Context for this class's intents; the test that runs under the work-process
     * application fetches its own application instead.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pinIsSetTwiceThenLockedMessagesAskItAndOnlyTheRightPinOpens() {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // clicks below.
        PrivateMessagePasswordSetActivity set = Robolectric.buildActivity(PrivateMessagePasswordSetActivity.class,
                new Intent(app, PrivateMessagePasswordSetActivity.class)).setup().get();
        set.findViewById(R.id.a7r).performClick(); // PIN instead of pattern
        // The same PIN is typed twice, and only then do the asserts expect it stored and the
        // screen finished with RESULT_OK.
        AppLockTest.typePin(set.findViewById(R.id.a7t), "5566");
        AppLockTest.typePin(set.findViewById(R.id.a7t), "5566");
        assertTrue(PrivateMessagePrefs.hasPassword());
        assertEquals("5566", PrivateMessagePrefs.getPasswordValue());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // The locked flag is set first, so that opening the message list starts the unlock screen
        // for a result, which the next lines pick up.
        PrivateMessagePrefs.setHaveLockedPrivateMessage(true);
        PrivateMessageActivity messages = Robolectric.buildActivity(PrivateMessageActivity.class,
                new Intent(app, PrivateMessageActivity.class)).setup().get();
        Intent ask = shadowOf(messages).getNextStartedActivityForResult().intent;
        assertEquals(PrivateMessageUnlockActivity.class.getName(), ask.getComponent().getClassName());

        // Built from the very intent the list started, so any extras the list put in it reach the
        // unlock screen.
        PrivateMessageUnlockActivity unlock = Robolectric.buildActivity(PrivateMessageUnlockActivity.class, ask).setup().get();
        // The keyboard is found by type, walking the whole decor view, not by an id.
        View keyboard = findKeyboard(unlock.getWindow().getDecorView());
        // A wrong PIN must leave the screen open and raise the failure count from zero to one; the
        // right PIN then finishes it.
        AppLockTest.typePin(keyboard, "1234");
        assertFalse(unlock.isFinishing());
        assertEquals(1, unlock.getFailedCount());
        AppLockTest.typePin(keyboard, "5566");
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // The OK result is passed back to the list as the answer to ask, after which the list must
        // still be open.
        shadowOf(messages).receiveResult(ask, Activity.RESULT_OK, null);
        assertFalse(messages.isFinishing());
    }

    /**
     * Depth-first search for the first PINKeyboardView: view itself is checked before its
     * children, and children are searched in index order. Returns null when no keyboard is found,
     * so callers that use the result straight away need one on screen.
     */
    static View findKeyboard(View view) {
        if (view instanceof com.bridazo.test.module.appprotect.view.PINKeyboardView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findKeyboard(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void appListAddsAndRemovesAChosenApp() {
        // One launcher app is installed so that the list has a row labelled with its name.
        AppLockTest.installLauncherApp("com.example.chat", "Chat");
        PrivateMessageAppListSettingActivity list = Robolectric.buildActivity(PrivateMessageAppListSettingActivity.class,
                new Intent(app, PrivateMessageAppListSettingActivity.class)).setup().get();
        // The row is found by its text; each tap on it toggles the package in the provider's
        // private-message app set, starting from absent.
        View row = AppLockTest.rowShowing((RecyclerView) list.findViewById(R.id.al0), "Chat");
        assertFalse(BlockedNotificationProvider.getPrivateMessageApps().contains("com.example.chat"));
        row.performClick();
        assertTrue(BlockedNotificationProvider.getPrivateMessageApps().contains("com.example.chat"));
        row.performClick();
        assertFalse(BlockedNotificationProvider.getPrivateMessageApps().contains("com.example.chat"));
    }

    @Test
    public void settingsScreenOpens() {
        // With a password already stored, building the settings screen must leave it running.
        PrivateMessagePrefs.setPassword("1111", 102);
        PrivateMessageSettingActivity settings = Robolectric.buildActivity(PrivateMessageSettingActivity.class,
                new Intent(app, PrivateMessageSettingActivity.class)).setup().get();
        assertFalse(settings.isFinishing());
    }

    // The pattern-line and lock rows show their word; a tap flips the row's switch.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void settingsSwitchRowsShowTheirWordAndFlip() {
        PrivateMessagePrefs.setPassword("0124", 101);
        PrivateMessageSettingActivity settings = Robolectric.buildActivity(PrivateMessageSettingActivity.class,
                new Intent(app, PrivateMessageSettingActivity.class)).setup().get();
        // Each row is checked for its word before it is tapped; the second argument is the row's
        // id name as written.
        AppLockTest.assertShowsWord(settings.findViewById(R.id.an6), "an6");
        // Tapping the pattern-line row turns on the hidden-line flag in the prefs.
        settings.findViewById(R.id.an6).performClick();
        assertTrue(PrivateMessagePrefs.isUnlockLineHidden());
        AppLockTest.assertShowsWord(settings.findViewById(R.id.aue), "aue");
        // Tapping the lock row turns on the locked flag.
        settings.findViewById(R.id.aue).performClick();
        assertTrue(PrivateMessagePrefs.hasLockedPrivateMessage());
    }

    /** Turning the lock on with a PIN already stored keeps that PIN, so the lock still asks for it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void lockRowTurnedOnKeepsTheStoredPin() {
        PrivateMessagePrefs.setPassword("0124", 101);
        PrivateMessageSettingActivity settings = Robolectric.buildActivity(PrivateMessageSettingActivity.class,
                new Intent(app, PrivateMessageSettingActivity.class)).setup().get();
        // The password is stored before the screen opens; after the tap, the lock is on and the
        // value is still the one set above.
        settings.findViewById(R.id.aue).performClick();
        assertTrue(PrivateMessagePrefs.hasLockedPrivateMessage());
        assertEquals("0124", PrivateMessagePrefs.getPasswordValue());
    }

    /** With App Lock in use, the lock row offers to keep App Lock's PIN: its button asks that PIN by name, and the private messages get it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void lockRowKeepsTheAppLockPin() {
        // App Lock is given a PIN and marked ready before the settings screen is built.
        com.bridazo.test.module.appprotect.AppLockProvider.setPassword("2468", com.bridazo.test.module.appprotect.AppLockProvider.LOCK_TYPE_PIN);
        com.bridazo.test.module.appprotect.AppLockProvider.setAppLockReady(true);
        PrivateMessageSettingActivity settings = Robolectric.buildActivity(PrivateMessageSettingActivity.class,
                new Intent(app, PrivateMessageSettingActivity.class)).setup().get();
        settings.findViewById(R.id.aue).performClick();
        // The lock-row tap shows a dialog; clicking its aoy button starts the unlock screen for a
        // result.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.aoy).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PrivateMessageUnlockActivity.class.getName(), ask.getComponent().getClassName());

        PrivateMessageUnlockActivity unlock = Robolectric.buildActivity(PrivateMessageUnlockActivity.class, ask).setup().get();
        View keyboard = findKeyboard(unlock.getWindow().getDecorView());
        // The keyboard must be visible, not only present, because the App Lock password is a PIN.
        assertTrue(keyboard.isShown());
        // The screen must show the app string formatted with the bw string as its argument.
        AppLockTest.assertShowsWord(unlock.getWindow().getDecorView(), app.getString(R.string.app, app.getString(R.string.bw)));
        // A different PIN leaves the screen open; only App Lock's own PIN ends it with RESULT_OK.
        AppLockTest.typePin(keyboard, "1357");
        assertFalse(unlock.isFinishing());
        AppLockTest.typePin(keyboard, "2468");
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // Once the settings screen receives the OK result, the private-message prefs hold App
        // Lock's PIN, style 102 and the locked flag.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("2468", PrivateMessagePrefs.getPasswordValue());
        assertEquals(102, PrivateMessagePrefs.getPasswordStyle());
        assertTrue(PrivateMessagePrefs.hasLockedPrivateMessage());
    }

    /** With only a safe-box pattern, the lock row keeps that pattern. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void lockRowKeepsTheSafeBoxPattern() {
        // Here only the safe box has a password, pattern 01258 with style 101, and App Lock is not
        // set up.
        com.drabevik.max.cleaner.booster.SafeBoxManager.getInstance().setPassword("01258", 101);
        PrivateMessageSettingActivity settings = Robolectric.buildActivity(PrivateMessageSettingActivity.class,
                new Intent(app, PrivateMessageSettingActivity.class)).setup().get();
        settings.findViewById(R.id.aue).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.aoy).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PrivateMessageUnlockActivity.class.getName(), ask.getComponent().getClassName());

        PrivateMessageUnlockActivity unlock = Robolectric.buildActivity(PrivateMessageUnlockActivity.class, ask).setup().get();
        // The unlock screen must show a pattern view, found as the first LockPatternView under the
        // decor view.
        com.bridazo.test.module.appprotect.view.LockPatternView pattern = (com.bridazo.test.module.appprotect.view.LockPatternView)
                AppLockTest.findFirst(unlock.getWindow().getDecorView(), com.bridazo.test.module.appprotect.view.LockPatternView.class);
        assertTrue(pattern.isShown());
        // The cells are drawn in the order of the stored digits, so 0, 1, 2, 5, 8 enters 01258.
        com.bridazo.test.module.safebox.SafeBoxTest.drawPattern(pattern, 0, 1, 2, 5, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("01258", PrivateMessagePrefs.getPasswordValue());
        // Both the pattern value and its style 101 carry over into the private-message prefs.
        assertEquals(101, PrivateMessagePrefs.getPasswordStyle());
    }

    /** The :work process's listener keeps a chosen app's notification; the private messages list it. */
    @Test
    @org.robolectric.annotation.Config(application = NotificationOrganizerTest.WorkProcessApp.class)
    public void chosenAppsPostedNotificationIsKeptAndListed() throws Exception {
        // Under this config the application is the work-process one, so the message list's intent
        // is built from it rather than from the field.
        Application work = RuntimeEnvironment.getApplication();
        // Before the listener connects, it gets a launcher app, notification-listener access, that
        // app chosen as a private-message source, and the organizer switched on.
        NotificationOrganizerTest.installLauncherApp("com.example.messenger");
        NotificationOrganizerTest.grantListenerAccess();
        BlockedNotificationProvider.addPrivateMessageApp("com.example.messenger");
        BlockedNotificationProvider.setOrganizerEnabled(true);
        // buildService only creates the service, so the connection callback is called by hand.
        NotificationOrganizerService service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
        service.onListenerConnected();
        StatusBarNotification chat = NotificationOrganizerTest.post("com.example.messenger", 7, "Alice", "see you at 8");
        // The notification is added to the shadow's active list before it is posted, so the later
        // check that the bar is empty means the service removed it.
        shadowOf(service).addActiveNotification(chat);
        service.onNotificationPosted(chat);
        // Storing is not done on the calling thread, so the test polls until exactly one private
        // message is stored.
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BlockedNotificationProvider.getPrivateMessages(false).size() == 1;
            }
        });
        assertEquals("see you at 8", BlockedNotificationProvider.getLatestPrivateMessage().tickerText);
        assertEquals(0, service.getActiveNotifications().length); // taken from the bar
        assertEquals(0, BlockedNotificationProvider.getBlockedNotificationCount()); // not a junk notification

        PrivateMessageActivity messages = Robolectric.buildActivity(PrivateMessageActivity.class,
                new Intent(work, PrivateMessageActivity.class)).setup().get();
        final RecyclerView list = messages.findViewById(R.id.awa);
        // The list's adapter fills after setup, so it is polled until it is non-empty before rows
        // are looked up.
        NotificationOrganizerTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Both the message text and the sender's title must appear in some row of the list.
        AppLockTest.rowShowing(list, "see you at 8");
        AppLockTest.rowShowing(list, "Alice");
    }
}
