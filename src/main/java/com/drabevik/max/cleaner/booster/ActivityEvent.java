/*
 * Activity lifecycle stages, stored in FlashlightController.activityState and checked by
 * TorchSurfaceFlashlight's surface callbacks.
 */
package com.drabevik.max.cleaner.booster;

public enum ActivityEvent {
    ACTIVITY_CREATE, ACTIVITY_RESTART, ACTIVITY_STOP
}
