/*
 * Opens MainActivity from the application context, with extras naming the screen to show: the
 * battery saver, or a done page whose subtitle is a consumed-time label. Both launches set
 * NEW_TASK, which a non-activity context needs to start an activity. CLEAR_TOP with SINGLE_TOP
 * makes an existing MainActivity at the top receive the intent instead of a new copy being
 * created.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class BatteryJumpHelper {

    public static void launchBatterySave() {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent launchIntent = new Intent(HSApplication.p(), MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
        launchIntent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(launchIntent);
    }

    public static void launchDonePage(int batteryConsumedTimeInMinutes) {
        Intent launchIntent = new Intent(HSApplication.p(), MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DONE_PAGE");
        launchIntent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        launchIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", "BatterySaver");
        launchIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", HSApplication.p().getString(R.string.x5));
        launchIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", HSApplication.p().getString(R.string.a08));
        launchIntent.putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", formatDuration(batteryConsumedTimeInMinutes));
        HSApplication.p().startActivity(launchIntent);
    }

    /**
     * Splits minutes into hours and a remainder and drops zero parts. For example, 125 gives
     * "2H5M", 60 gives "1H" and 5 gives "5M"; zero or negative input gives an empty string.
     */
    private static String formatDuration(int durationInMinutes) {
        String result = "";
        int hours = durationInMinutes / 60;
        if (hours > 0) {
            result = hours + "H";
        }
        int minutes = durationInMinutes % 60;
        if (minutes > 0) {
            result += minutes + "M";
        }
        return result;
    }
}
