/*
 * Owns one android.hardware.Camera for the QR scanner, and every method that touches it is
 * synchronized on the instance. openDriver must come first: it opens the camera, attaches the
 * surface and records the preview size in CameraPreviewSource. startPreview then runs the preview,
 * and each requestPreviewFrame passes a handler and message to CameraPreviewCallback for a single
 * frame. stopPreview clears that target and closeDriver releases the camera. Preview, frame, zoom
 * and torch calls do nothing while no camera is open.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera of the QR scanner: opens it on a surface, runs the preview, hands single preview
 * frames to a handler, and sets zoom and torch. The framing rectangle is a centred square of
 * five eighths of the shorter screen side.
 */
public class CameraManager2 {

    private final Context context;
    private final CameraPreviewSource previewSource = new CameraPreviewSource();
    private final CameraPreviewCallback previewCallback = new CameraPreviewCallback(previewSource);
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager2(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; that case becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Rotates only the displayed preview by 90 degrees; the frame data given to preview
        // callbacks keeps the sensor's orientation.
        camera.setDisplayOrientation(90);
        // Read again on every open, after the camera exists, so the size matches the camera now in
        // use.
        previewSource.initFromCameraParameters(camera);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Cleared so the next getFramingRect recomputes it from the current display metrics.
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setTarget(null, 0);
            previewing = false;
        }
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setTarget(handler, message);
            // One-shot callbacks fire for the next frame only, so the caller must request again
            // for each frame it wants.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example on a 1080x1920 screen: size = 1080*5/8 = 675, left = (1080-675)/2 = 202, top
            // = (1920-675)/2 = 622, giving Rect(202, 622, 877, 1297).
            int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Covers the whole frame (offset 0,0 and full width and height) without mirroring; the
        // last argument is zxing's reverse-horizontal flag.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /** fraction 0..1 of the camera's zoom range. */
    public synchronized void setZoom(float fraction) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                // The product is truncated. With a max zoom of 30, a fraction of 0.5 gives 15 and
                // a fraction of 1 gives 30.
                parameters.setZoom((int) (parameters.getMaxZoom() * fraction));
                camera.setParameters(parameters);
            }
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The parameters are read, changed and written back as a whole. Torch mode keeps the
            // flash lit until it is set to off.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
