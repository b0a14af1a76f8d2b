/*
 * Keeps FLASH_MODE_TORCH lit while a camera preview runs on a caller-supplied SurfaceView, with
 * autofocus cycling. initCamera only probes: it opens the camera, sets the flash off, releases it
 * and records the status. enableTorch opens the camera, attaches the preview holder, sets torch
 * mode, starts the preview and starts an autofocus chain in which each completion asks for another
 * pass; a main-looper message 100 ms later issues one more autoFocus(null). disableTorch and
 * release turn the flash off, cancel autofocus and free the camera. openCamera reads previewView,
 * so setSurfaceView normally comes before enableTorch.
 */
package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class TorchAutoFocusFlashlight extends FlashlightController implements Camera.AutoFocusCallback {
    private Camera camera;
    private SurfaceView previewView;
    private SurfaceHolder previewHolder;

    /**
     * Unlike the other controllers there is no try here, so a camera error propagates to whoever
     * called disableTorch or release. The flash is set off before the camera is freed.
     */
    private void releaseCamera() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.release();
            camera = null;
        }
    }

    /**
     * Keeps a camera that is already held. Without a SurfaceView the holder setup throws, the
     * error is logged, and the method still returns true with no preview display attached.
     */
    private boolean openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (camera == null) {
                return false;
            }
        }
        try {
            previewHolder = previewView.getHolder();
            previewHolder.addCallback(surfaceCallback);
            previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The display is bound now only if the surface already exists; otherwise
            // surfaceCreated binds it later.
            if (previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(previewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs one autoFocus(null) on the main thread; if the camera was released in the meantime, the
     * resulting exception is ignored.
     */
    private Handler autoFocusHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                camera.autoFocus(null);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Re-arms itself on each completion through the outer camera field, not the parameter, so the
     * chain runs until autoFocus throws, for example after release nulls camera.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                TorchAutoFocusFlashlight.this.camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Binds the display when the surface appears and starts the preview when it changes; both
     * steps skip while no camera is held.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(previewHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * A pure probe that ends with camera null, so enableTorch always opens a fresh camera after
     * it.
     */
    @Override
    public boolean initCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            flashlightStatus = FlashlightStatus.FLASHLIGHT_USING;
            return false;
        }
        if (camera == null) {
            flashlightStatus = FlashlightStatus.FLASHLIGHT_NOT_EXIST;
            return false;
        }
        // Writing FLASH_MODE_OFF during the probe makes sure the LED is dark before the camera is
        // released.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.release();
        camera = null;
        flashlightStatus = FlashlightStatus.FLASHLIGHT_OK;
        return true;

    }

    @Override
    public boolean enableTorch() {
        if (openCamera()) {
            // getParameters sits outside the try, so a failure there propagates instead of
            // returning false.
            Camera.Parameters parameters = camera.getParameters();
            try {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                camera.autoFocus(autoFocusCallback);
                // Issues a second autofocus request 100 ms later through the main-thread handler.
                autoFocusHandler.sendEmptyMessageDelayed(0, 100);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // Returns false when the camera could not be opened.
        return false;
    }

    @Override
    public boolean disableTorch() {
        releaseCamera();
        return true;
    }

    @Override
    public void release() {
        releaseCamera();
    }

    /**
     * Only stores the view; the holder callbacks are attached when enableTorch opens the camera.
     */
    @Override
    public void setSurfaceView(SurfaceView surfaceview) {
        previewView = surfaceview;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

}
