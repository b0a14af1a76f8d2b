package com.drabevik.max.cleaner.booster;

/**
 * A content the battery-status placement can show (the placement's BatteryStatusListener; Callback
 * is its callback).
 */
public interface BatteryStatusChangedContent extends BatteryStatusListener {
}
