/*
 * Static helpers that NotificationToggleManager calls when a notification button is tapped, plus
 * two small queries it uses. Every launch method branches on
 * UserPresentPlacementProvider.isUserPresented(). When that is true, it starts the target activity
 * directly. When it is false, it registers a dynamic-content object naming the same target with
 * UserPresentPlacementProvider and starts DismissLockScreenActivity instead. The feature launches
 * put the jump target and the origin "Toggle" as extras on MainActivity, and they preload an
 * interstitial first. getProgressPercent keeps the total memory in a static field shared by all
 * calls.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.DismissLockScreenActivity;
import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertActivity;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class NotificationToggleActions {

    /**
     * Total memory cached by getProgressPercent on its first non-zero read. Zero means not yet
     * read, so a zero total from MemoryUtils is re-queried on every call.
     */
    private static long baseline = 0;

    /**
     * Opens the junk-clean feature. The string put as the jump extra here is the same one passed
     * to MainUserPresentDynamicContent in the other branch, so both routes name the same target.
     */
    static void launchJunkClean() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            AdPlacementUtils.preloadInterstitialAd(true);

            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            // NEW_TASK lets the start work from a non-activity context. CLEAR_TOP plus SINGLE_TOP
            // deliver to an existing MainActivity at the top of the task rather than creating
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.p().startActivity(intent);
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_JUNK"));
            launchDismissLockScreen();
        }
    }

    /**
     * Both flashlight helpers delegate to the FlashController singleton. NotificationToggleManager
     * calls isFlashlightOn right after toggling to check that the flash state actually changed.
     */
    static boolean isFlashlightOn() {
        return FlashController.getInstance().isFlashOn();
    }

    /**
     * Same pattern as launchJunkClean, except that a missing activity is caught and printed here,
     * while the other direct launches let ActivityNotFoundException propagate.
     */
    static void launchBatterySaver() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            AdPlacementUtils.preloadInterstitialAd(true);

            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            try {
                HSApplication.p().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_BATTERY_SAVE"));
            launchDismissLockScreen();
        }
    }

    /**
     * Shows NotificationToggleCloseAlertActivity. Unlike the feature launches, it neither preloads
     * an interstitial nor adds extras.
     */
    static void launchCloseAlert() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            Intent intent = new Intent(HSApplication.p(), NotificationToggleCloseAlertActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.p().startActivity(intent);
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new NotificationToggleCloseAlertDynamicContent());
            launchDismissLockScreen();
        }
    }

    /**
     * Returns used memory as a whole percent of total. With total 4000 and available 1000, (4000 -
     * 1000) * 100 / 4000 = 75. Only the available amount is read fresh on each call.
     */
    static int getProgressPercent() {
        long total;
        if (baseline == 0) {
            total = MemoryUtils.getTotalMemory();
            baseline = total;
        } else {
            total = baseline;
        }
        long temp = MemoryUtils.getAvailableMemory();
        return Math.round((total - temp) * 100.0f / total);
    }

    static void launchMemoryBoost() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            AdPlacementUtils.preloadInterstitialAd(true);

            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.p().startActivity(intent);
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_MEMORY"));
            launchDismissLockScreen();
        }
    }

    static void launchCpuCooler() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            AdPlacementUtils.preloadInterstitialAd(true);

            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
            intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
            HSApplication.p().startActivity(intent);
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new MainUserPresentDynamicContent("EXTRA_VALUE_CPU"));
            launchDismissLockScreen();
        }
    }

    /**
     * Opens MainActivity with no jump extra and without NO_ANIMATION. The deferred branch passes
     * an empty target string.
     */
    static void launchHome() {
        if (UserPresentPlacementProvider.isUserPresented()) {
            Intent intent = new Intent(HSApplication.p(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.p().startActivity(intent);
        } else {
            UserPresentPlacementProvider.registerDynamicContent(new MainUserPresentDynamicContent(""));
            launchDismissLockScreen();
        }
    }

    /**
     * Shared fallback for every launch when isUserPresented() is false. A missing activity is
     * swallowed without logging.
     */
    private static void launchDismissLockScreen() {
        try {
            Intent intent = new Intent(HSApplication.p(), DismissLockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.p().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static void toggleFlashlight() {
        FlashController.getInstance().toggleFlashlight();
    }
}
