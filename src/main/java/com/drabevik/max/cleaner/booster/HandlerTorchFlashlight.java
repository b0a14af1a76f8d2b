/*
 * Gives a short flash pulse through the legacy Camera API. enableTorch opens the camera if needed,
 * sets FLASH_MODE_ON, starts the preview with one autofocus pass, then queues a main-looper
 * message that sets FLASH_MODE_OFF 100 ms later. The camera stays open after the pulse.
 * disableTorch and release both free it, so the next enableTorch reopens it. Status is recorded
 * only in openCamera.
 */
package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import java.util.List;

@SuppressWarnings("deprecation")
public class HandlerTorchFlashlight extends FlashlightController {

    private Camera camera = null;

    /**
     * Bound to the main looper, so the off step runs on the main thread whatever thread called
     * enableTorch. It checks camera because disableTorch may have released it within the delay.
     */
    private Handler offHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (camera != null) {
                turnOffTorch();
            }
        }
    };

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

    /**
     * A held camera returns true straight away. Otherwise the status ends as OK whenever
     * Camera.open returns without throwing, and as USING when it throws.
     */
    private boolean openCamera() {
        if (camera == null) {
            flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                flashlightStatus = FlashlightStatus.FLASHLIGHT_USING;
                e.printStackTrace();
                return false;
            }

            flashlightStatus = FlashlightStatus.FLASHLIGHT_OK;
        }
        return true;
    }

    /**
     * Switches to ON only when the mode is listed; errors are logged and the torch simply stays as
     * it was.
     */
    private void turnOnTorch() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    List<String> modes = parameters.getSupportedFlashModes();
                    if ((modes != null) && (modes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void turnOffTorch() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    List<String> modes = parameters.getSupportedFlashModes();
                    if ((modes != null) && (modes.contains(Camera.Parameters.FLASH_MODE_OFF))) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean initCamera() {
        return openCamera();
    }

    @Override
    public boolean enableTorch() {
        if (openCamera()) {
            turnOnTorch();
            try {
                // Preview and autofocus failures are logged without failing the call, so the off
                // message is still queued.
                camera.startPreview();
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message code 0 is ignored by the handler. Each enable queues its own message,
            // and none is removed on disable.
            offHandler.sendEmptyMessageDelayed(0, 100);

            return true;
        }
        return false;
    }

    @Override
    public boolean disableTorch() {
        // Frees the camera instead of switching the mode, so the flash goes dark together with the
        // camera.
        releaseCamera();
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
