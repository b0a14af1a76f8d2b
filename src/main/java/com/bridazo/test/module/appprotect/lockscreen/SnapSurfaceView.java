/*
 * A SurfaceView that registers itself for its own surface callbacks. When the surface is created
 * while the view is visible, it opens a camera, previews onto that surface and takes one picture.
 * The JPEG callback writes the bytes to a file named through IntruderPhotoManager, flags a new
 * photo in AppLockProvider and reports the path or a failure to the listener. The one camera field
 * is released after the picture, on any error while opening or starting it, and when the surface
 * is destroyed.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderPhotoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hidden camera preview of the lock screen: when shown after too many wrong codes it takes one
 * photo with the front camera and keeps it as an intruder photo of the locked app.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public interface OnPhotoTakenListener {
        void onTakePhotoFailed();

        void onPhotoTaken(String filePath);
    }

    private OnPhotoTakenListener listener;
    /**
     * Used as the file name prefix; it stays empty unless set before the picture is saved.
     */
    private String intrudePackageName = "";
    private Camera camera;

    public SnapSurfaceView(Context context) {
        this(context, null);
    }

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own holder callback, so taking the photo follows the surface lifecycle.
        getHolder().addCallback(this);
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only a visible view takes a photo; a surface created while hidden leads to nothing.
        if (getVisibility() == View.VISIBLE) {
            takePhoto(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera needs this surface as its preview target, so it is freed when the surface
        // goes.
        release();
    }

    private void takePhoto(SurfaceHolder holder) {
        try {
            camera = Camera.open(findFrontCamera());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // takePicture needs a running preview, so it comes after startPreview. Only the JPEG
            // callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    // The name uses intrudePackageName as it stands when the picture arrives, not
                    // when it was requested.
                    File file = IntruderPhotoManager.getInstance().newPhotoFile(intrudePackageName);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(data);
                        // The flag is set only after all bytes are written.
                        AppLockProvider.setHasNewIntruderPhoto(true);
                        if (listener != null) {
                            listener.onPhotoTaken(file.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        if (listener != null) {
                            listener.onTakePhotoFailed();
                        }
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException ignored) {
                        }
                        // Runs whether writing succeeded or failed, so the camera is freed after
                        // the single picture.
                        release();
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures in opening the camera, setting up the preview and requesting the
            // picture. Release runs first, so the listener hears of the failure with the camera
            // already freed.
            release();
            if (listener != null) {
                listener.onTakePhotoFailed();
            }
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // With no front-facing camera, camera 0 is used.
        return 0;
    }

    /**
     * Once the field is null, further calls do nothing.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
