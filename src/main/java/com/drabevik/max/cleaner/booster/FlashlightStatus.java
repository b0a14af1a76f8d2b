/*
 * Probe result: flash usable, not found, or camera open threw.
 */
package com.drabevik.max.cleaner.booster;

public enum FlashlightStatus {
    FLASHLIGHT_OK, FLASHLIGHT_NOT_EXIST, FLASHLIGHT_USING
}
