/*
 * Holds the preview size taken from the camera's parameters when the camera is opened; it stays
 * null until then, or when the camera reports no size.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * The preview size the opened camera delivers frames in.
 */
final class CameraPreviewSource {

    private Point previewSize;

    void initFromCameraParameters(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = size == null ? null : new Point(size.width, size.height);
    }

    Point getPreviewSize() {
        return previewSize;
    }
}
