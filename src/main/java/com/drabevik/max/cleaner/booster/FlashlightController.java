/*
 * Shared contract for the flashlight strategies: initCamera probes the hardware, enableTorch and
 * disableTorch switch the light, and release ends use. Subclasses record the probe result in
 * flashlightStatus, and TorchSurfaceFlashlight reads activityState.
 */
package com.drabevik.max.cleaner.booster;

import android.view.SurfaceView;

public abstract class FlashlightController {
    protected FlashlightStatus flashlightStatus;
    protected ActivityEvent activityState;

    public abstract boolean initCamera();

    public abstract boolean enableTorch();

    public abstract boolean disableTorch();

    public abstract void release();

    public abstract void setSurfaceView(SurfaceView surfaceview);
}
