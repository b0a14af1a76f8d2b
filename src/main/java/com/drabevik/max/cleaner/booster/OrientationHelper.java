package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * The current orientation of an activity's window (Configuration.ORIENTATION_*).
 */
class OrientationHelper {
    static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
