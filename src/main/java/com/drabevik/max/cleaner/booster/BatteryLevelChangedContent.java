/*
 * Content for level changes: validity is judged from level and scale through a callback, then
 * onBatteryLevelChanged() shows it.
 */
package com.drabevik.max.cleaner.booster;

public interface BatteryLevelChangedContent extends ContentBase {
    void checkValid(int newLevel, int scale, Callback callback);

    void onBatteryLevelChanged(int newLevel, int scale);

    interface Callback {
        void onResult(boolean valid);
    }
}
