/*
 * Robolectric tests for the game-boost feature: the game list page, the popup shown after a game,
 * and the boost toast raised when the accessibility service reports a game window. Each test seeds
 * running and installed packages through RunningApps, builds the activity or service, then waits
 * with await for the asynchronous result. The two toast tests run under AccessibilityOnApp, which
 * turns the accessibility service on and sets usage-stats access to ignored before the
 * application's own start-up. The last test also writes the toast counters into the controller's
 * MMKVStorage store before any event arrives.
 */
package com.bridazo.test.module.gameboost;

import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static com.bridazo.test.module.memoryboost.RunningApps.killed;
import static com.bridazo.test.module.memoryboost.RunningApps.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.bridazo.test.module.memoryboost.RunningApps;
import com.drabevik.max.cleaner.booster.FreshProcessApps;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.tormerio.device.clean.accessibility.DeviceAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameBoostTest {

    /**
     * Walks a fixed layout depth: the content frame's first child is cast to a scrolling
     * container, and that container's first child is the group whose children the tests count as
     * rows. A layout nested any other way makes these casts throw ClassCastException. Both the
     * list page and the popup share this shape.
     */
    private static ViewGroup gameList(Activity activity) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    @Test
    public void gameBoostListsInstalledGamesAndBoostsBeforeLaunchingOne() {
        // Two packages are running but only the racer is installed as a game, so the list should
        // hold one row and the boost should stop only the mail package.
        RunningApps.run("com.example.mail", "com.example.racer");
        RunningApps.install("com.example.racer", ApplicationInfo.CATEGORY_GAME);
        // setup() takes the activity through create, start and resume, so the list is built before
        // it is inspected.
        GameBoostActivity activity = Robolectric.buildActivity(GameBoostActivity.class, new Intent()).setup().get();

        ViewGroup list = gameList(activity);
        assertEquals(1, list.getChildCount());
        assertTrue(showsText(list, "com.example.racer"));
        // The click starts the boost; finishing, the kill, the launch and the boosted-games record
        // are all checked afterwards.
        list.getChildAt(0).performClick();

        // Nothing after this holds until the page has finished, so the test waits for that first.
        assertTrue(await(activity::isFinishing));
        // The stopped package is the running non-game, not the game about to be launched.
        assertEquals("com.example.mail", killed());
        // The next started activity belongs to the game's package, so the game is launched after
        // the boost.
        assertEquals("com.example.racer", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The launched game is recorded in GameBoostProvider's map under its package name.
        assertTrue(GameBoostProvider.getBoostedGames().containsKey("com.example.racer"));
    }

    // The popup GameBoostController opens after a game; with no game installed the list says 0.
    @Test
    public void gamePopupWithNoGamesShowsAnEmptyList() {
        // Mail is running but no package is installed as a game, so the popup has nothing to list.
        RunningApps.run("com.example.mail");
        Intent intent = new Intent().setClass(RunningApps.app(), GameBoostPopActivity.class);
        GameBoostPopActivity activity = Robolectric.buildActivity(GameBoostPopActivity.class, intent).setup().get();
        ViewGroup list = gameList(activity);
        assertEquals(1, list.getChildCount());
        // With no games the single row shows the count 0 and carries no click listener, so the
        // empty state cannot launch anything.
        assertTrue(showsText(list, "0"));
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }

    /** The ":work" process, started with the app's accessibility service turned on in the host's settings (no usage access). */
    public static class AccessibilityOnApp extends FreshProcessApps.WorkProcessApp {
        /**
         * The usage-stats mode and both accessibility settings are written before super.onCreate,
         * so whatever the application reads during its own start-up already sees them.
         */
        @Override
        public void onCreate() {
            ((AppOpsManager) getSystemService(APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName(), AppOpsManager.MODE_IGNORED);
            // Both settings are needed: the global enabled flag and the enabled-services string
            // naming the flattened DeviceAccessibilityService component.
            Settings.Secure.putInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    new ComponentName(this, DeviceAccessibilityService.class).flattenToString());
            super.onCreate();
        }
    }

    // The accessibility service tells of a game coming to the front: the game-boost toast.
    @Test
    @Config(application = AccessibilityOnApp.class)
    public void gameComingToTheFrontThroughAccessibilityShowsTheBoostToast() {
        // The game is installed and given the exact activity component that the event below names.
        RunningApps.install("com.example.chess", ApplicationInfo.CATEGORY_GAME);
        shadowOf(RunningApps.app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.chess", "com.example.chess.Main"));
        DeviceAccessibilityService service = Robolectric.setupService(DeviceAccessibilityService.class);
        // onServiceConnected is protected in AccessibilityService, so the test calls it through
        // reflection to run the service's connect step before any event is delivered.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // A window-state-changed event with the game's package and class name is the kind the
        // service receives when that window comes to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.chess");
        event.setClassName("com.example.chess.Main");
        service.onAccessibilityEvent(event);
        // getLatestToast stays null until any toast is shown, so the null check must come before
        // the text search in the toast's view.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && showsText(ShadowToast.getLatestToast().getView(), "qt")));
    }

    // Three toasts were shown yesterday; a game coming to the front today shows the toast again.
    @Test
    @Config(application = AccessibilityOnApp.class)
    public void gameOnALaterDayShowsTheBoostToastAgain() {
        // The controller's own store is seeded as if the day's first toast had been shown 24 hours
        // ago (now minus 86,400,000 ms) with a count of 3; the toast is still expected, so an
        // elapsed day must outweigh the stored count.
        MMKVStorage store = MMKVStorage.getSingleProcess(RunningApps.app(), "optimizer_game_boost_controller");
        store.putLong("PREF_KEY_FIRST_TOAST_TIME_IN_ONE_DAY", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        store.putInt("PREF_KEY_TOAST_SHOW_COUNT", 3);
        // From here the steps match the previous test, with a different game package so nothing is
        // shared between them.
        RunningApps.install("com.example.golf", ApplicationInfo.CATEGORY_GAME);
        shadowOf(RunningApps.app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.golf", "com.example.golf.Main"));
        DeviceAccessibilityService service = Robolectric.setupService(DeviceAccessibilityService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.golf");
        event.setClassName("com.example.golf.Main");
        // The same window-state event as before, now arriving after the seeded counters.
        service.onAccessibilityEvent(event);
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && showsText(ShadowToast.getLatestToast().getView(), "qt")));
    }
}
