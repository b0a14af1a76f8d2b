/*
 * Keeps one camera open and switches its flash between FLASH_MODE_TORCH and FLASH_MODE_OFF, with a
 * SurfaceView callback that restores the preview when the surface is created or changed.
 * initCamera opens the camera once, confirms torch support, sets the status and registers an
 * anonymous holder callback on previewView. enableTorch and disableTorch only change the flash
 * mode of the held camera, and release removes the callback and frees the camera. setSurfaceView
 * must precede initCamera for the callback to be registered, and initCamera must precede
 * enableTorch for it to have any effect. The callbacks skip preview work while activityState is
 * ACTIVITY_RESTART.
 */
package com.drabevik.max.cleaner.booster;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class TorchSurfaceFlashlight extends FlashlightController implements SurfaceHolder.Callback {
    private Camera camera = null;
    private boolean flashOn = false;
    private boolean surfaceReady;
    private SurfaceView previewView;
    /**
     * Holds the exact callback instance that was registered, so removeSurfaceCallback can remove
     * that same object.
     */
    private SurfaceHolder.Callback surfaceCallback;

    /**
     * The callback is removed before the camera is freed, and only when a camera was held.
     */
    private void releaseCamera() {
        if (camera != null) {
            removeSurfaceCallback();
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    /**
     * Status is preset to NOT_EXIST and becomes USING when opening throws. If Camera.open returns
     * null, getParameters throws inside the next try, so the method returns false and the status
     * stays NOT_EXIST.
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
            // When torch mode is not listed the method returns false before any callback is
            // registered; the status becomes OK only when torch is listed.
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    List<String> modes = parameters.getSupportedFlashModes();
                    if ((modes == null)
                        || (!modes.contains(Camera.Parameters.FLASH_MODE_TORCH)))
                        return false;
                    flashOn = true;
                    flashlightStatus = FlashlightStatus.FLASHLIGHT_OK;
                }
                // The callback is registered only on the first successful open, since a held
                // camera skips this whole block.
                addSurfaceCallback();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Sets TORCH only when listed; errors are logged, so the caller still sees success.
     */
    private void turnOnTorch() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters != null) {
                    List<String> modes = parameters.getSupportedFlashModes();
                    if ((modes != null)
                            && (modes.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mirror of turnOnTorch for FLASH_MODE_OFF.
     */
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

    /**
     * Errors from removing the callback are logged and do not block the camera release that
     * follows.
     */
    private void removeSurfaceCallback() {
        if (previewView != null) {
            try {
                previewView.getHolder().removeCallback(surfaceCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a view nothing is registered, and surfaceCallback keeps its previous value.
     */
    private void addSurfaceCallback() {
        if (previewView != null) {
            SurfaceHolder holder = previewView.getHolder();
            // The assignment inside the argument stores the new callback for later removal.
            holder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Skips rebinding while activityState is ACTIVITY_RESTART; both IO and
                        // runtime failures from setPreviewDisplay are only logged.
                        if ((activityState != ActivityEvent.ACTIVITY_RESTART) && (camera != null)) {
                            camera.setPreviewDisplay(holder);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder,
                                           int format, int width, int height) {

					/* try restore camera state */
                    if ((activityState != ActivityEvent.ACTIVITY_RESTART) && (camera != null)) {
                        // Restarts the preview after a surface change, again except during
                        // ACTIVITY_RESTART.
                        try {
                            camera.startPreview();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d("Flahslightmanager", "surfaceDestroyed");
                }
            });
            // Sets the legacy push-buffers surface type used for camera preview.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            Log.d("Flahslightmanager", "initsurfaceview end");
        }
    }

    @Override
    public boolean initCamera() {
        return openCamera();
    }

    @Override
    public boolean enableTorch() {
        // Does nothing when no camera is held, yet still returns true.
        turnOnTorch();
        return true;
    }

    @Override
    public boolean disableTorch() {
        // Only switches the mode off; the camera stays open until release.
        turnOffTorch();
        return true;
    }

    @Override
    public void release() {
        releaseCamera();
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceview) {
        previewView = surfaceview;
    }

    /**
     * Acts only when activityState is ACTIVITY_CREATE, surfaceReady is set and a camera is held.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if ((activityState == ActivityEvent.ACTIVITY_CREATE) && surfaceReady && (camera != null)) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs under the same three conditions as surfaceCreated, and starts the preview again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		/* try restore camera state */
        if ((activityState == ActivityEvent.ACTIVITY_CREATE) && surfaceReady && (camera != null)) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
