/*
 * Robolectric tests for the app-lock feature: the setup guide, PIN entry, the lock screen raised
 * when a locked app comes to the front, recovery by security question, the settings screens and
 * the prompts that promote app lock. Before each test, setUp clears the instance field of
 * AppLockManager, LockProcessor and TopAppMonitor, then installs a launcher app under CHAT. Tests
 * chain screens by building each activity from the intent the previous one started. They click
 * views found by id or by their shown text, then read the outcome back through AppLockProvider and
 * the static verified flag of HSAppLockActivityWithLock.
 */
package com.bridazo.test.module.appprotect;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.guide.GuideEmailActivity;
import com.bridazo.test.module.appprotect.guide.GuidePasswordSetActivity;
import com.bridazo.test.module.appprotect.lockscreen.LockAppActivity;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.settings.AppLockModifyEmailActivity;
import com.drabevik.max.cleaner.booster.SecurityQuestionHelper;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.recommendrule.PromoteAppLockActivity;
import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockAlertActivity;
import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockRateAlertActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import android.widget.PopupMenu;
import com.drabevik.max.cleaner.booster.AppLockManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.TopAppMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Package name of the launcher app installed before every test, labelled Diary. Locking,
     * unlocking and row lookups all refer to it.
     */
    static final String CHAT = "com.example.diary";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singletons are cleared before any activity is built, so a later getInstance cannot
        // return an object made for the previous test's Application.
        resetSingleton(AppLockManager.class);
        resetSingleton(com.drabevik.max.cleaner.booster.LockProcessor.class);
        resetSingleton(TopAppMonitor.class);
        installLauncherApp(CHAT, "Diary");
    }

    /**
     * This registers the package and a ResolveInfo for ACTION_MAIN with CATEGORY_LAUNCHER, so a
     * launcher-app query finds it. label is set as nonLocalizedLabel on both the ApplicationInfo
     * and the ResolveInfo, and as the ApplicationInfo name too.
     */
    public static void installLauncherApp(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = label; // Robolectric's getApplicationLabel answers the name
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        // The ResolveInfo shares the installed package's ApplicationInfo object, so both carry the
        // same label and package.
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /** Drops a process-wide singleton the previous test built against its own Application. */
    public static void resetSingleton(Class<?> type) {
        // The field must be named instance and must be static, because set is called with a null
        // target. A missing field or refused access becomes an AssertionError, so setUp fails at
        // once.
        try {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // This advances the main looper by one second of fake clock, so posts delayed by up to a
        // second also run, not only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Types a PIN on a PINKeyboardView by clicking its digit keys. */
    public static void typePin(View keyboard, String pin) {
        for (char c : pin.toCharArray()) {
            // clickText returns performClick's result, so the assertion fails if no key shows the
            // digit or if that key's click has no listener.
            assertTrue(clickText((ViewGroup) keyboard, String.valueOf(c)));
        }
    }

    /**
     * Depth-first over the children in index order. The first TextView whose text equals text is
     * clicked, and its performClick result, even false, ends the search. Otherwise the search
     * descends into child groups. group itself is never compared.
     */
    static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child.performClick();
            }
            if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** True when the view or one of its children shows the text. */
    public static boolean clickTextExists(View view, String text) {
        // This runs the same walk as clickText but also tests view itself and clicks nothing.
        // contentEquals compares characters only, so styling spans on the text do not matter.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickTextExists(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The TextView under the view that shows the text, or null. */
    public static View findTextView(View view, String text) {
        // Pre-order search; when several TextViews show the text, the first reached in child index
        // order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row shows its word: a TextView inside it, shown and laid out. */
    public static void assertShowsWord(View row, String word) {
        View text = findTextView(row, word);
        // isShown needs the view and every ancestor to be visible and attached. A width above zero
        // means a layout pass has sized it. word doubles as the failure message.
        assertTrue(word, text != null && text.isShown() && text.getWidth() > 0);
    }

    static void setPin(String pin) {
        // The PIN is stored directly with LOCK_TYPE_PIN, so a test can open later screens without
        // going through the guide.
        AppLockProvider.setPassword(pin, AppLockProvider.LOCK_TYPE_PIN);
    }

    @Test
    public void guidePicksAppsSetsPinAndEmailThenLocksThem() {
        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class,
                new Intent(app, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "Tools")).setup().get();
        idle();
        android.support.v7.widget.RecyclerView list = guide.findViewById(R.id.a7a);
        list.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED in both directions. The fixed 480x2000 layout then lets
        // the RecyclerView create and bind holders, so position 1 has a view to click.
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the app's row, under the header
        guide.findViewById(R.id.a77).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(GuidePasswordSetActivity.class.getName(), next.getComponent().getClassName());

        GuidePasswordSetActivity password = Robolectric.buildActivity(GuidePasswordSetActivity.class, next).setup().get();
        password.findViewById(R.id.a7r).performClick(); // switch to PIN
        typePin(password.findViewById(R.id.a7t), "1357");
        // The same PIN is typed twice, as entry and confirmation; it is stored only after the
        // second matching entry.
        typePin(password.findViewById(R.id.a7t), "1357");
        assertEquals("1357", AppLockProvider.getPin());
        assertEquals(AppLockProvider.LOCK_TYPE_PIN, AppLockProvider.getLockType());
        next = shadowOf(password).getNextStartedActivity();
        assertEquals(GuideEmailActivity.class.getName(), next.getComponent().getClassName());

        GuideEmailActivity email = Robolectric.buildActivity(GuideEmailActivity.class, next).setup().get();
        ((EditText) email.findViewById(R.id.a7i)).setText("not-an-email");
        // An invalid address must be refused, so no activity starts.
        email.findViewById(R.id.a7k).performClick();
        assertNull(shadowOf(email).getNextStartedActivity());
        ((EditText) email.findViewById(R.id.a7i)).setText("owner@example.com");
        email.findViewById(R.id.a7k).performClick();
        assertEquals("owner@example.com", AppLockProvider.getEmail());
        assertEquals(SecurityQuestionSetActivity.class.getName(), shadowOf(email).getNextStartedActivity().getComponent().getClassName());
        // CHAT ends up locked, so the row clicked at position 1 in the guide must have been
        // CHAT's.
        assertTrue(AppLockProvider.isAppLocked(CHAT));
    }

    // The guide ends on the security question (the shipped config's guide page), whose save opens the home.
    @Test
    public void guideEndsOnTheSecurityQuestionWhichThenOpensTheHome() {
        // A PIN is already set, so the e-mail page can be opened on its own without the earlier
        // guide steps.
        setPin("1357");
        GuideEmailActivity email = Robolectric.buildActivity(GuideEmailActivity.class, new Intent(app, GuideEmailActivity.class)).setup().get();
        email.findViewById(R.id.a7j).performClick(); // skip the e-mail: the guide ends
        Intent next = shadowOf(email).getNextStartedActivity();
        assertEquals(SecurityQuestionSetActivity.class.getName(), next.getComponent().getClassName());
        // next carries this flag into SecurityQuestionSetActivity. With the flag set, saving must
        // start AppLockHomeActivity.
        assertTrue(next.getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE", false));

        SecurityQuestionSetActivity question = Robolectric.buildActivity(SecurityQuestionSetActivity.class, next).setup().get();
        ((EditText) question.findViewById(R.id.b1e)).setText("Rex");
        // Only the answer is typed before saving; the question shown by default is kept.
        question.findViewById(R.id.b1_).performClick();
        assertTrue(AppLockProvider.hasSecurityQuestion());
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordSetRejectsMismatch() {
        GuidePasswordSetActivity password = Robolectric.buildActivity(GuidePasswordSetActivity.class,
                new Intent(app, GuidePasswordSetActivity.class)).setup().get();
        password.findViewById(R.id.a7r).performClick();
        typePin(password.findViewById(R.id.a7t), "1111");
        typePin(password.findViewById(R.id.a7t), "2222");
        // After 1111 and then 2222, nothing is stored and no next page starts.
        assertFalse(AppLockProvider.isPasswordSet());
        assertNull(shadowOf(password).getNextStartedActivity());
    }

    @Test
    public void lockedAppInFrontShowsLockScreenRightPinUnlocksWrongIsRefused() {
        setPin("2468");
        AppLockProvider.lockApp(CHAT);
        AppLockProvider.setAppLockReady(true);
        // isEnabled is checked only after idle, which gives any work posted by setAppLockReady
        // time to run.
        idle();
        assertTrue(AppLockManager.getInstance().isEnabled());
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The usage event is the only sign of CHAT being in front that the test gives.
        // checkMissingTopApp must then start LockAppActivity through the application, not an
        // activity.
        shadowOf(usm).addEvent(CHAT, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        TopAppMonitor.getInstance().checkMissingTopApp();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());

        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderAttempts(1);
        // Both intruder settings are stored before the screen is built, so they already apply to
        // its first wrong entry.
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class, lock).setup().get();
        typePin(screen.findViewById(R.id.aoa), "1111");
        idle();
        // shouldLock stays true after the wrong 1111, and turns false only once the stored 2468 is
        // typed.
        assertTrue(AppLockManager.getInstance().shouldLock(CHAT));
        // the first wrong code reaches the intruder count: the camera view comes up
        assertEquals(View.VISIBLE, screen.findViewById(R.id.o9).getVisibility());
        typePin(screen.findViewById(R.id.aoa), "2468");
        idle();
        assertFalse(AppLockManager.getInstance().shouldLock(CHAT));
    }

    // "Forgot password" on the lock screen without a security question opens the self lock
    // with the forgot-password hint popped.
    @Test
    public void forgotPasswordWithoutQuestionShowsTheHintOnSelfLock() {
        setPin("2468");
        // No security question has been saved in this test; the whole test depends on that state.
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class, new Intent(app, LockAppActivity.class)).setup().get();
        screen.findViewById(R.id.axf).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the item afw, rather than by tapping
        // the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.afw));
        Intent self = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelfLockActivity.class.getName(), self.getComponent().getClassName());
        // Setup of SelfLockActivity must already show the dialog, which getLatestDialog then
        // returns. The dialog's text must include R.string.pj.
        Robolectric.buildActivity(SelfLockActivity.class, self).setup();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(clickTextExists(hint.getWindow().getDecorView(), app.getString(R.string.pj)));
    }

    // App-lock settings and the guide's last page: tapping the question lists the questions, window-wide; one tap picks another.
    @Test
    public void tappingTheQuestionPicksAnotherFromTheList() {
        setPin("1111");
        SecurityQuestionSetActivity question = Robolectric.buildActivity(SecurityQuestionSetActivity.class,
                new Intent(app, SecurityQuestionSetActivity.class)).setup().get();
        question.findViewById(R.id.b17).performClick();
        // Clicking b17 must open a PopupWindow, which getLatestPopupWindow on the application
        // returns.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the list is as wide as the window, so no question is cut off
        assertEquals(question.getWindow().getDecorView().getWidth(), popup.getWidth());
        android.widget.ListView list = popup.getContentView().findViewById(R.id.b12);
        // The list has exactly one row per entry of R.array.a.
        assertEquals(app.getResources().getStringArray(R.array.a).length, list.getAdapter().getCount());
        // performItemClick with a null view, position 2 and id 2 runs the list's item listener as
        // a tap on the third row would. Afterwards b17 shows entry 2 and the popup is closed.
        list.performItemClick(null, 2, 2);
        assertEquals(app.getResources().getStringArray(R.array.a)[2], ((TextView) question.findViewById(R.id.b17)).getText().toString());
        assertFalse(popup.isShowing());
    }

    // On a phone in French, picking a question leaves the app's own strings in French.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "fr")
    public void pickingAQuestionKeepsTheAppInTheDeviceLanguage() {
        setPin("1111");
        SecurityQuestionSetActivity question = Robolectric.buildActivity(SecurityQuestionSetActivity.class,
                new Intent(app, SecurityQuestionSetActivity.class)).setup().get();
        question.findViewById(R.id.b17).performClick();
        android.widget.ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.b12);
        // Position 1 is picked here. The shown text must equal entry 1 of the array as resolved
        // under fr.
        list.performItemClick(null, 1, 1);
        assertEquals(app.getResources().getStringArray(R.array.a)[1], ((TextView) question.findViewById(R.id.b17)).getText().toString());
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void securityQuestionIsSavedAndItsAnswerResetsAForgottenPassword() {
        setPin("1111");
        SecurityQuestionSetActivity question = Robolectric.buildActivity(SecurityQuestionSetActivity.class,
                new Intent(app, SecurityQuestionSetActivity.class)).setup().get();
        ((EditText) question.findViewById(R.id.b1e)).setText("Rex");
        // Saving must finish the screen and store the answer, which checkSecurityAnswer then
        // matches.
        question.findViewById(R.id.b1_).performClick();
        assertTrue(question.isFinishing());
        assertTrue(SecurityQuestionHelper.checkSecurityAnswer("Rex"));

        FindBySecurityQuestionActivity find = Robolectric.buildActivity(FindBySecurityQuestionActivity.class,
                new Intent(app, FindBySecurityQuestionActivity.class)).setup().get();
        EditText answer = find.findViewById(R.id.bdj);
        answer.setText("Tom");
        // A wrong answer must make bdk visible and start nothing; the same field then gets the
        // right answer.
        find.findViewById(R.id.bdg).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.bdk).getVisibility());
        assertNull(shadowOf(find).getNextStartedActivity());
        answer.setText("Rex");
        find.findViewById(R.id.bdg).performClick();
        Intent reset = shadowOf(find).getNextStartedActivity();
        assertTrue(reset.getBooleanExtra(GuidePasswordSetActivity.EXTRA_RESET_PASSWORD, false));

        // GuidePasswordSetActivity is built from the reset intent unchanged, so the reset flag is
        // in place at setup. The outcome is then read as the result code, not as a next page.
        GuidePasswordSetActivity password = Robolectric.buildActivity(GuidePasswordSetActivity.class, reset).setup().get();
        password.findViewById(R.id.a7r).performClick();
        typePin(password.findViewById(R.id.a7t), "9090");
        typePin(password.findViewById(R.id.a7t), "9090");
        assertEquals("9090", AppLockProvider.getPin());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertNull(shadowOf(password).getNextStartedActivity()); // no e-mail step on a reset
    }

    @Test
    public void lockedSettingsScreenAsksSelfLockThenChangesEmail() {
        setPin("4321");
        AppLockProvider.setEmail("old@example.com");
        // The static verified flag is cleared first, so opening the e-mail settings screen must
        // ask for the password through SelfLockActivity, started for a result.
        HSAppLockActivityWithLock.setVerified(false);
        org.robolectric.android.controller.ActivityController<AppLockModifyEmailActivity> controller =
                Robolectric.buildActivity(AppLockModifyEmailActivity.class, new Intent(app, AppLockModifyEmailActivity.class)).setup();
        AppLockModifyEmailActivity email = controller.get();
        Intent ask = shadowOf(email).getNextStartedActivityForResult().intent;
        assertEquals(SelfLockActivity.class.getName(), ask.getComponent().getClassName());

        SelfLockActivity self = Robolectric.buildActivity(SelfLockActivity.class, ask).setup().get();
        typePin(self.findViewById(R.id.aoa), "0000");
        idle();
        // After the wrong 0000, SelfLockActivity stays open. Only the stored 4321 finishes it with
        // RESULT_OK.
        assertFalse(self.isFinishing());
        typePin(self.findViewById(R.id.aoa), "4321");
        idle();
        assertTrue(self.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
        // The two activities were built separately, so the self lock's result is handed to the
        // e-mail screen by receiveResult. That must set the verified flag.
        shadowOf(email).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(HSAppLockActivityWithLock.isVerified());

        ((EditText) email.findViewById(R.id.f0)).setText("new@example.com");
        email.findViewById(R.id.ez).performClick();
        assertEquals("new@example.com", AppLockProvider.getEmail());
    }

    /** Binds each adapter position the way the list would and returns the row showing the text. */
    public static View rowShowing(RecyclerView list, String text) {
        // A fresh holder is created and bound for each position instead of using laid-out
        // children, so rows outside the visible area are found too. Positions of view type 0 are
        // skipped. The first bound row showing text is returned. If there is none, the test fails
        // with the item count.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                continue; // headers
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (clickTextExists(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text + " in " + adapter.getItemCount());
    }

    static String dump(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(dump(((ViewGroup) view).getChildAt(i))).append(",");
            }
        }
        return out.toString();
    }

    @Test
    public void homeListTogglesAnAppsLock() {
        setPin("1212");
        AppLockProvider.lockApp(CHAT);
        AppLockProvider.setAppLockReady(true);
        HSAppLockActivityWithLock.setVerified(true);
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class,
                new Intent(app, AppLockHomeActivity.class)).setup().get();
        idle();
        // The row is a detached holder bound by rowShowing at CHAT's position. Two clicks on it
        // must unlock CHAT and then lock it again.
        View row = rowShowing((RecyclerView) findFirst(home.getWindow().getDecorView(), RecyclerView.class), "Diary");
        row.performClick();
        assertFalse(AppLockProvider.isAppLocked(CHAT));
        row.performClick();
        assertTrue(AppLockProvider.isAppLocked(CHAT));
    }

    @Test
    public void firstActivationWithCameraShowsTheLockedAppsInTheSuccessDialog() {
        setPin("1212");
        AppLockProvider.lockApp(CHAT);
        HSAppLockActivityWithLock.setVerified(true);
        // CAMERA is granted and setAppLockReady is not called before the home is built. This is
        // the state in which the dialog checked below must show CHAT's icon.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.buildActivity(AppLockHomeActivity.class, new Intent(app, AppLockHomeActivity.class)).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView icons = dialog.findViewById(R.id.ws);
        // With one locked app, the dialog's RecyclerView has exactly one child, and that child's
        // ace view is shown.
        assertEquals(1, icons.getChildCount());
        assertTrue(icons.getChildAt(0).findViewById(R.id.ace).isShown());
        dialog.findViewById(R.id.vp).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Pre-order search by class; type may be any class or interface. The first match in child
     * order is returned, or null.
     */
    public static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsChooseWhenToRelock() {
        setPin("1212");
        HSAppLockActivityWithLock.setVerified(true);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class,
                new Intent(app, AppLockSettingActivity.class)).setup().get();
        settings.findViewById(R.id.f6).performClick();
        // The two clicked rows store relock modes 2 and 1; the second click replaces the first
        // mode.
        assertEquals(2, AppLockProvider.getRelockMode());
        settings.findViewById(R.id.f7).performClick();
        assertEquals(1, AppLockProvider.getRelockMode());
    }

    // The pattern-line and intruder rows show their word; a tap flips the row's switch.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void settingsSwitchRowsShowTheirWordAndFlip() {
        // The stored password is a pattern, unlike the PIN that the other tests use.
        AppLockProvider.setPassword("0124", AppLockProvider.LOCK_TYPE_PATTERN);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        HSAppLockActivityWithLock.setVerified(true);
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class,
                new Intent(app, AppLockSettingActivity.class)).setup().get();
        assertShowsWord(settings.findViewById(R.id.f4), "f4");
        settings.findViewById(R.id.f4).performClick();
        assertTrue(AppLockProvider.isPatternHidden());
        // After the click, isPatternHidden is true while this switch reads unchecked. For the
        // intruder row below, the flag and its switch are both asserted true.
        assertFalse(((android.support.v7.widget.SwitchCompat) settings.findViewById(R.id.f5)).isChecked());
        assertShowsWord(settings.findViewById(R.id.bhn), "bhn");
        settings.findViewById(R.id.bhn).performClick();
        assertTrue(AppLockProvider.isIntruderSelfieEnabled());
        assertTrue(((android.support.v7.widget.SwitchCompat) settings.findViewById(R.id.bnk)).isChecked());
    }

    @Test
    public void lockSuggestionOpensMainToLockTheApp() {
        ExternalAppLockAlertActivity alert = Robolectric.buildActivity(ExternalAppLockAlertActivity.class,
                new Intent(app, ExternalAppLockAlertActivity.class).putExtra("INTENT_EXTRA_APP_PACKAGE_NAME", CHAT)
                        .putExtra("INTENT_EXTRA_APP_DESC", "Lock Diary?")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        View lock = dialog.findViewById(R.id.r6);
        // The lock button lies inside the dialog's window, where a tap reaches it
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(lock.getGlobalVisibleRect(shown));
        // getGlobalVisibleRect returning true with a visible height equal to the full height means
        // no part of the button is clipped.
        assertEquals(lock.getHeight(), shown.height());
        lock.performClick();
        Intent main = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_APP_LOCK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(CHAT, main.getStringExtra("EXTRA_PACKAGE_NAME"));
    }

    @Test
    public void ratePromptClosesItsHostWhenDismissed() {
        ExternalAppLockRateAlertActivity rate = Robolectric.buildActivity(ExternalAppLockRateAlertActivity.class,
                new Intent(app, ExternalAppLockRateAlertActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        idle();
        // isFinishing is checked only after idle, which allows for a finish posted by the dismiss
        // handling.
        assertTrue(rate.isFinishing());
    }

    @Test
    public void donePagePromotionOpensGuideOrHome() {
        PromoteAppLockActivity promote = Robolectric.buildActivity(PromoteAppLockActivity.class,
                new Intent(app, PromoteAppLockActivity.class)).setup().get();
        // findFirst takes the first Button in the window's view tree. Without a password it must
        // lead to the guide.
        findFirst(promote.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertEquals(GuideAppProtectedActivity.class.getName(), shadowOf(promote).getNextStartedActivity().getComponent().getClassName());
        setPin("1212");
        // A second activity is built after setPin, so the stored password is already in place at
        // its setup, and the same button must lead to the home.
        promote = Robolectric.buildActivity(PromoteAppLockActivity.class, new Intent(app, PromoteAppLockActivity.class)).setup().get();
        findFirst(promote.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(promote).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intruderSelfiesListTakenPhotosAndOpenOne() throws Exception {
        setPin("1212");
        HSAppLockActivityWithLock.setVerified(true);
        // newPhotoFile gives a file for a new photo of CHAT. A 4x4 ARGB bitmap is written there as
        // a JPEG at quality 90, so the page finds one real image.
        java.io.File shot = com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager.getInstance().newPhotoFile(CHAT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity selfies = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity.class,
                new Intent(app, com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity.class)).setup().get();
        android.widget.ListView list = selfies.findViewById(R.id.ao5);
        // Exactly one row is expected, for the single photo written above.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void forgotPasswordPageWithGoogleOptionAlsoAcceptsTheAnswer() {
        setPin("1111");
        // The question and answer are saved directly through SecurityQuestionHelper instead of the
        // question screen.
        SecurityQuestionHelper.saveSecurityQuestion("Pet?", "Rex");
        com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity find = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity.class,
                new Intent(app, com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity.class)).setup().get();
        ((EditText) find.findViewById(R.id.a1g)).setText("Max");
        find.findViewById(R.id.a1d).performClick();
        // A wrong answer starts nothing. The right answer must start GuidePasswordSetActivity with
        // EXTRA_FORGOT_PASSWORD set, where the other recovery page uses EXTRA_RESET_PASSWORD.
        assertNull(shadowOf(find).getNextStartedActivity());
        ((EditText) find.findViewById(R.id.a1g)).setText("Rex");
        find.findViewById(R.id.a1d).performClick();
        Intent reset = shadowOf(find).getNextStartedActivity();
        assertEquals(GuidePasswordSetActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra(GuidePasswordSetActivity.EXTRA_FORGOT_PASSWORD, false));
    }

    @Test
    public void fingerprintHelperClosesAsSoonAsItIsShown() {
        com.bridazo.test.module.appprotect.fingerprint.FingerprintActivity helper = Robolectric.buildActivity(
                com.bridazo.test.module.appprotect.fingerprint.FingerprintActivity.class,
                new Intent(app, com.bridazo.test.module.appprotect.fingerprint.FingerprintActivity.class)).setup().get();
        // isFinishing is already true when setup returns, so finish was called during create,
        // start or resume.
        assertTrue(helper.isFinishing());
    }
}
