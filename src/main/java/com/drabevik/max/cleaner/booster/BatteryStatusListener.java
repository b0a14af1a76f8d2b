package com.drabevik.max.cleaner.booster;

public interface BatteryStatusListener extends ContentBase {
    /**
     * Must call back exactly once, from any thread; the placement checks the next content only
     * after an invalid answer.
     */
    void batteryStatusChangedCheckValid(Callback callback);

    void processOnBatteryStatusChanged();

    interface Callback {
        void onResult(boolean valid);
    }
}
