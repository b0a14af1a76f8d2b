package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

public class IntentUtils {
    /**
     * True when an installed activity can handle the intent.
     */
    public static boolean isIntentResolvable(Intent intent) {
        return intent != null && HSApplication.p().getPackageManager().resolveActivity(intent, 0) != null;
    }
}
