/*
 * Switches the device torch on and off and reports whether it is lit, through one shared instance.
 * On API 23 and above it drives the camera2 torch directly and keeps the torch state only in the
 * flashOn field. Below API 23 it needs camera permission and hands the work to CameraFlashManager.
 * For that path it builds a 1x1 SurfaceView inside a tiny overlay window, and the static
 * overlayLayout keeps that window between the on call and the off call so the off call can remove
 * it.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;

public class FlashController {
    @SuppressLint("StaticFieldLeak")
    private static volatile FlashController instance;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout overlayLayout;

    /**
     * Used only on API 23 and above, where it is the only record of torch state; it starts false,
     * so the first toggle asks for the torch on.
     */
    private boolean flashOn;

    public static FlashController getInstance() {
        if (instance == null) {
            synchronized (FlashController.class) {
                if (instance == null) {
                    instance = new FlashController();
                }
            }
        }
        return instance;
    }

    boolean isFlashOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reflects only toggles made through toggleFlashlight, the one place this private
            // field is written.
            return flashOn;
        } else {
            // Without camera permission the torch cannot be queried, so off is reported.
            if (!PermissionUtils.hasCameraPermission(HSApplication.p())) {
                return false;
            }

            return CameraFlashManager.getInstance().isTorchOn();
        }
    }

    void toggleFlashlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) HSApplication.p().getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return;
            }
            try {
                // Only the first back-facing camera that reports a flash unit is used, and the
                // loop breaks after it; if no camera matches, nothing changes.
                for (String cameraId : cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensDirection = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null && flashAvailable && lensDirection != null && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraManager.setTorchMode(cameraId, !flashOn);
                        // flashOn flips only after setTorchMode returns, so if it throws, the flag
                        // still matches the unchanged torch.
                        flashOn = !flashOn;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (AssertionError e) {
                e.printStackTrace();
            }
        } else {
            if (!PermissionUtils.hasCameraPermission(HSApplication.p())) {
                return;
            }
            // Turning off: stop the flash, release the camera, then remove the overlay window made
            // by the on branch.
            if (CameraFlashManager.getInstance().isTorchOn()) {
                CameraFlashManager.getInstance().turnOffFlash();
                CameraFlashManager.getInstance().releaseCamera();
                if (overlayLayout != null) {
                    WindowManager wm = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) {
                        return;
                    }
                    try {
                        wm.removeView(overlayLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even if removeView threw, so the next on call starts from nothing.
                    overlayLayout = null;
                }
            } else {
                WindowManager wm = (WindowManager) HSApplication.p().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // From API 26 apps cannot add TYPE_SYSTEM_ALERT windows, so
                // TYPE_APPLICATION_OVERLAY is used there.
                params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                params.format = PixelFormat.RGBA_8888;
                // The window takes no key focus and lets touches outside it reach the windows
                // behind, so the 1x1 pixel at the top-left corner does not block the user.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = Gravity.START | Gravity.TOP;
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.width = 1;
                params.height = 1;
                params.x = 0;
                params.y = 0;
                // A leftover overlay is removed first so that two windows are never stacked.
                if (overlayLayout != null && wm != null) {
                    try {
                        wm.removeView(overlayLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                overlayLayout = new RelativeLayout(HSApplication.p());
                overlayLayout.setLayoutParams(params);
                if (wm != null) {
                    try {
                        wm.addView(overlayLayout, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // inflate with a non-null root attaches the layout to overlayLayout and returns
                // that root, so sashRl is overlayLayout itself.
                RelativeLayout sashRl = (RelativeLayout) LayoutInflater.from(HSApplication.p()).inflate(R.layout.h6, overlayLayout);
                SurfaceView preview = new SurfaceView(HSApplication.p());
                sashRl.addView(preview, new RelativeLayout.LayoutParams(1, 1));
                // The preview view is set before openCamera, and turnOnFlash runs only if the
                // camera opened.
                CameraFlashManager.getInstance().setPreviewView(preview);
                if (CameraFlashManager.getInstance().openCamera()) {
                    CameraFlashManager.getInstance().turnOnFlash();
                }
                overlayLayout.invalidate();
            }
        }
    }
}
