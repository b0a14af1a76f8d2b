/*
 * Lights the flash through the legacy Camera API by setting FLASH_MODE_ON and then keeping a
 * preview alive with repeated autofocus on a background thread. initCamera opens a camera, first
 * the default one and then each index on API 9 and later, and records a FlashlightStatus. It
 * returns true only when FLASH_MODE_ON is listed. enableTorch sets the mode and starts the loop;
 * disableTorch stops the loop through the shared previewRunning flag and sets FLASH_MODE_OFF.
 * release frees the camera, and enableTorch relies on initCamera having opened it first.
 */
package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

import java.util.List;

@SuppressWarnings({"deprecation"})
public class FlashOnPreviewFlashlight extends FlashlightController {
    private Camera camera = null;
    private boolean flashOn = false;

    // Written on the caller's thread and read by the loop thread on every pass, so volatile makes
    // a stop request visible to the loop.
    private volatile boolean previewRunning = true;

    // A failure in release is only logged, and the field is cleared either way, so the next
    // openCamera opens a fresh camera.
    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    // Returns true at once while a camera is held. Status starts as NOT_EXIST, becomes USING when
    // opening throws, and becomes OK only after FLASH_MODE_ON is confirmed.
    private boolean openCamera() {
        if (camera == null) {
            flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            try {
                camera = Camera.open();
                // Camera.open() gives null when there is no back-facing camera, so the fallback
                // tries each index in turn and keeps the first one that opens.
                if ((camera == null) && (Build.VERSION.SDK_INT >= 9)) {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    for (int i = 0; i < numberOfCameras; i++) {
                        camera = Camera.open(i);
                        if (camera != null) {
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                flashlightStatus = FlashlightStatus.FLASHLIGHT_USING;
                e.printStackTrace();
                return false;
            }
            if (camera == null) {
                flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
            } else {
                // A null list means the device reports no flash modes; a null list and a list
                // without ON both end in false.
                List<String> modes = parameters.getSupportedFlashModes();
                if ((modes == null)
                    || (!modes
                    .contains(Camera.Parameters.FLASH_MODE_ON))) {
                    return false;
                }
                flashOn = true;
                flashlightStatus = FlashlightStatus.FLASHLIGHT_OK;
            }
        }
        return true;
    }

    // Sets ON only when the device lists it; any error is logged and swallowed, so enableTorch
    // still reports success.
    private void turnOnFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters == null) {
                    return;
                }
                List<String> modes = parameters.getSupportedFlashModes();

                if ((modes != null)
                    && (modes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The mirror of turnOnFlash for FLASH_MODE_OFF, with the same silent failure.
    private void turnOffFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters == null) {
                    return;
                }

                List<String> modes = parameters.getSupportedFlashModes();

                if ((modes != null)
                    && (modes.contains(Camera.Parameters.FLASH_MODE_OFF))) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean initCamera() {
        flashOn = false;
        return openCamera();
    }

    @Override
    public boolean enableTorch() {
        // Reset before the thread starts, so that a flag cleared by an earlier disableTorch does
        // not end the new loop at once.
        previewRunning = true;
        turnOnFlash();
        // Every call starts a new thread that runs startPreview and autoFocus(null) every 50 ms
        // until the flag is cleared or a camera call throws, for example when camera is null or
        // released.
        new Thread() {
            @Override
            public void run() {
                while (previewRunning) {
                    try {
                        camera.startPreview();
                        camera.autoFocus(null);
                        Thread.sleep(50);
                    } catch (Exception e) {
                        previewRunning = false;
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }.start();
        return true;
    }

    @Override
    public boolean disableTorch() {
        // The loop sees the cleared flag after its current 50 ms sleep; the camera stays open
        // until release.
        previewRunning = false;
        turnOffFlash();
        return true;
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceview) {
    }
}
