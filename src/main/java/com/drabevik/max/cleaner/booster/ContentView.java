package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * A content view that a feature offers to the scan-result placement.
 */
public interface ContentView extends ContentBase {

    /** The view for the intruder-selfie screen; null when the content has none. */
    default View createIntruderSelfieView(ContentListener listener) {
        return createIntruderSelfieView((AdClickCallback) listener);
    }

    default View createIntruderSelfieView(AdClickCallback callback) {
        return null;
    }

    /** The view for the app lock screen; null when the content has none. */
    default View getContentViewForAppLock(AdClickCallback callback) {
        return callback instanceof ContentListener ? createAppLockView((ContentListener) callback) : null;
    }

    default View createAppLockView(ContentListener listener) {
        return null;
    }
}
