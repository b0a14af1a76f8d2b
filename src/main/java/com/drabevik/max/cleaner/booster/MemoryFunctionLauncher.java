/*
 * Opens the main screen directly on the memory function with the origin "SmartLock", after asking
 * for an interstitial ad to be preloaded.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class MemoryFunctionLauncher {

    public static void launchMemoryBoost() {
        AdPlacementUtils.preloadInterstitialAd(true);
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already at the top of its task
        // and delivers these extras to it, instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
        intent.putExtra("EXTRA_ORIGIN_NAME", "SmartLock");
        HSApplication.p().startActivity(intent);
    }

}
