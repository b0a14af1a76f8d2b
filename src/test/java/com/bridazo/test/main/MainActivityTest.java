package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.SplashWorkProcessActivity;
import com.bridazo.test.main.hottools.SimpleHotToolsFragment;
import com.bridazo.test.main.hottools.FunctionCard;
import com.bridazo.test.main.tabme.MeFragment;
import com.bridazo.test.module.autoclean.AutoCleanReminderMainActivity;
import com.bridazo.test.module.memoryboost.RunningApps;
import com.bridazo.test.module.qrcode.android.CaptureActivity;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.autoclean.AutoCleanWhatsNewActivity;
import com.bridazo.test.module.junkclean.JunkScanActivity;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start path: launcher, home screen with its tabs, notification jumps, launch/back/exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int launchCount() {
        return MMKVStorage.getSingleProcess(app(), "optimizer_app_launch_full_placement").getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
    }

    /** A back-to-launcher promotion was shown within the last hour, so back leaves at once. */
    private static void backPromotionShownRecently() {
        MMKVStorage.getSingleProcess(app(), "optimizer_main_back_launcher_placement").putLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", System.currentTimeMillis());
    }

    private static void tapTab(MainActivity main, int position) {
        ((View) main.tabLayout.getTabAt(position).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The launcher hands its extras on to the home screen, which shows three tabs on Home and
    // pins the launcher shortcut once.
    @Test
    public void launcherOpensHomeWithThreeTabsAndPinsShortcut() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), EnterAppActivity.class).putExtra("EXTRA_ORIGIN_NAME", "Toggle");
        EnterAppActivity enter = Robolectric.buildActivity(EnterAppActivity.class, launcher).setup().get();
        assertTrue(enter.isFinishing());
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Toggle", next.getStringExtra("EXTRA_ORIGIN_NAME"));

        MainActivity main = startMain(next);
        assertEquals(3, main.tabLayout.getTabCount());
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertEquals(0, main.viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MMKVStorage.getSingleProcess(main, "optimizer_main").getBoolean("PREF_KEY_SHORT_CUT_CREATED", false));
        boolean pinned = false;
        for (ShortcutInfo info : app().getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            pinned |= "main_launch_shortcut_id".equals(info.getId());
        }
        assertTrue(pinned);
    }

    // A tap on each tab shows its page.
    @Test
    public void tappingEachTabShowsThatTab() {
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        tapTab(main, 1);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof SimpleHotToolsFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).getUserVisibleHint());
        tapTab(main, 2);
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(2) instanceof MeFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().get(2).getUserVisibleHint());
        tapTab(main, 0);
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    /** The Tools tab's card titled title. */
    private static View toolCard(View root, String title) {
        if (root instanceof FunctionCard && RunningApps.showsText(root, title)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = toolCard(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // The Tools tab offers the QR scanner and auto clean, each opening its screen.
    @Test
    public void toolsTabOpensTheQrScannerAndAutoClean() {
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        shadowOf(main).getNextStartedActivity();
        tapTab(main, 1);
        View tools = main.getSupportFragmentManager().getFragments().get(1).getView();
        toolCard(tools, main.getString(R.string.ar7)).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        toolCard(tools, main.getString(R.string.aou)).performClick();
        assertEquals(AutoCleanReminderMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // The Tools tab's cards come back when its page view is made again, as a pager does for a
    // page it dropped.
    @Test
    public void toolsTabShowsItsCardsAgainWhenItsViewIsRemade() {
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        shadowOf(main).getNextStartedActivity();
        tapTab(main, 1);
        android.support.v4.app.Fragment tools = main.getSupportFragmentManager().getFragments().get(1);
        main.getSupportFragmentManager().beginTransaction().detach(tools).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tools).commitNow();
        toolCard(tools.getView(), main.getString(R.string.ar7)).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // A notification intent names the function; the home screen opens it once, on Home, and
    // such a launch is not counted as a plain app launch.
    @Test
    public void notificationJumpOpensItsScreen() {
        Intent intent = new Intent(app(), MainActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        MainActivity main = startMain(intent);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkScanActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.getIntent().hasExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        assertEquals(0, launchCount());
    }

    // The interstitial trampoline opens the function it was sent for (no ad is available),
    // and leaves unknown names alone.
    @Test
    public void splashTrampolineOpensTheSecurityScan() {
        Intent intent = new Intent(app(), SplashWorkProcessActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        SplashWorkProcessActivity splash = Robolectric.buildActivity(SplashWorkProcessActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Intent unknown = new Intent(app(), SplashWorkProcessActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NONE");
        SplashWorkProcessActivity other = Robolectric.buildActivity(SplashWorkProcessActivity.class, unknown).setup().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());
    }

    // Every plain launch is counted for the app-launch placement; the first one opens
    // the auto-clean "what's new" on top of Home, once.
    @Test
    public void plainLaunchIsCountedAndFirstLaunchShowsAutoCleanWhatsNewOnce() {
        MainActivity first = startMain(new Intent(app(), MainActivity.class));
        assertEquals(1, launchCount());
        Intent whatsNew = shadowOf(first).getNextStartedActivity();
        assertEquals(AutoCleanWhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
        Robolectric.buildActivity(AutoCleanWhatsNewActivity.class, whatsNew).setup();
        MainActivity second = startMain(new Intent(app(), MainActivity.class));
        assertEquals(2, launchCount());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    // Back on Home re-arms the exit ad flag, counts the exit and, with a back-to-launcher
    // promotion shown within the hour, leaves the app.
    @Test
    public void backOnHomeCountsExitAndCloses() {
        backPromotionShownRecently();
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(1, MMKVStorage.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_APP_EXIT_TIME", 0));
        assertTrue(MMKVStorage.getMultiProcess(main, "optimizer_main_back_launcher").getBoolean("PREF_KEY_SHOULD_SHOW_AD_AFTER_MAIN_BACK_LAUNCHER", false));
    }

    // With the exit splash on (the shipped remote config), closing Home plays the splash over Home and closes
    // the app when it ends (on SDK 35 the back key moves the root task back without finish()).
    @Test
    public void closingWithExitSplashOnPlaysTheSplashThenCloses() {
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        main.finish();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.blc).getParent()).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.isFinishing());
    }

    // The exit counter parks one past the questionnaire threshold (3 in the app's config).
    @Test
    public void exitCounterStopsPastQuestionnaireThreshold() {
        backPromotionShownRecently();
        MMKVStorage.getSingleProcess(app(), "optimizer_main").putInt("PREF_KEY_APP_EXIT_TIME", 4);
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(4, MMKVStorage.getSingleProcess(main, "optimizer_main").getInt("PREF_KEY_APP_EXIT_TIME", 0));
    }

    // A return from a done page is handled by one resume only.
    @Test
    public void returnFromDonePageIsConsumedByOneResume() {
        // the full-scan guide was seen on an earlier launch
        com.drabevik.max.cleaner.booster.FullScanPrefs.setGuideAlertShown();
        DonePageStats.getInstance().markShown("JunkClean");
        MainActivity main = startMain(new Intent(app(), MainActivity.class));
        assertFalse(DonePageStats.getInstance().isShown());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }
}
