package com.drabevik.max.cleaner.booster;

/**
 * Told by ConfigChangeReceiver when the screen orientation changed.
 */
interface ConfigChangeListener {
    void onOrientationChanged();
}
