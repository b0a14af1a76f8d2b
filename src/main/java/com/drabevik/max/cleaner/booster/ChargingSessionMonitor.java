/*
 * Stores the start and end of a charging session in a multi-process MMKV file, so other processes
 * read the same values. start belongs at the moment charging begins and stop at the moment it
 * ends.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * Records the last charging session: when it started and ended and the battery level at each end
 * (from BatteryInfoProvider).
 */
public class ChargingSessionMonitor {

    private static MMKVStorage storage() {
        return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_charging_session");
    }

    public void start() {
        // Refreshed before the level is read, so the stored level belongs to the moment of this
        // call.
        BatteryInfoProvider.getInstance().refresh();
        MMKVStorage storage = storage();
        storage.putLong("PREF_KEY_SESSION_START_TIME", System.currentTimeMillis());
        storage.putInt("PREF_KEY_SESSION_START_LEVEL", BatteryInfoProvider.getInstance().getBatteryLevel());
        // Zeroing the end time keeps the previous session's end from being paired with this new
        // start.
        storage.putLong("PREF_KEY_SESSION_END_TIME", 0);
    }

    public void stop() {
        BatteryInfoProvider.getInstance().refresh();
        MMKVStorage storage = storage();
        storage.putLong("PREF_KEY_SESSION_END_TIME", System.currentTimeMillis());
        storage.putInt("PREF_KEY_SESSION_END_LEVEL", BatteryInfoProvider.getInstance().getBatteryLevel());
    }
}
