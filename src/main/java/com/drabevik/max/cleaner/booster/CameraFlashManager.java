package com.drabevik.max.cleaner.booster;

import android.view.SurfaceView;

/**
 * Drives the flash before API 23: the camera is opened with the preview surface FlashController
 * gives (TorchSurfaceFlashlight); the torch state is the last switch made here.
 */
public class CameraFlashManager {

    private static volatile CameraFlashManager instance;

    private final FlashlightController flashlight = new TorchSurfaceFlashlight();
    private boolean torchOn;

    public static CameraFlashManager getInstance() {
        if (instance == null) {
            synchronized (CameraFlashManager.class) {
                if (instance == null) {
                    instance = new CameraFlashManager();
                }
            }
        }
        return instance;
    }

    public void setPreviewView(SurfaceView preview) {
        flashlight.activityState = ActivityEvent.ACTIVITY_CREATE;
        flashlight.setSurfaceView(preview);
    }

    public boolean openCamera() {
        return flashlight.initCamera();
    }

    public void turnOnFlash() {
        torchOn = flashlight.enableTorch();
    }

    public void turnOffFlash() {
        flashlight.disableTorch();
        torchOn = false;
    }

    public void releaseCamera() {
        flashlight.release();
        torchOn = false;
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
