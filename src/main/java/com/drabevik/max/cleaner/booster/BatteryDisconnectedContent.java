package com.drabevik.max.cleaner.booster;

/**
 * A content the battery-disconnected placement can show (the placement's BatteryDisconnectListener;
 * Callback is its callback).
 */
public interface BatteryDisconnectedContent extends BatteryDisconnectListener {
}
