/*
 * Content offered when power is unplugged: it reports validity through a callback and is then
 * shown by processOnBatteryDisconnected().
 */
package com.drabevik.max.cleaner.booster;

public interface BatteryDisconnectListener extends ContentBase {
    void batteryDisconnectCheckValid(Callback callback);

    void processOnBatteryDisconnected();

    interface Callback {
        void onResult(boolean valid);
    }
}
