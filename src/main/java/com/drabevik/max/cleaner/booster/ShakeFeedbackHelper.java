package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * What a shake does on the shake-boost guide: it runs the memory boost, as shaking will once the
 * feature is on.
 */
public class ShakeFeedbackHelper {

    public static void performFeedback(Activity activity) {
        CleanerNavigator.openMemoryBoost(activity);
    }
}
