// Stand-in for the image cropper library (Android-Image-Cropper, not available): holds the crop
// window and its limits.
package com.bridazo.test.module.smartlocker.wallpaper.crop;

import android.graphics.RectF;

public class CropWindowHandler {
    private final RectF rect = new RectF();
    public float minCropWidth = 42;
    public float minCropHeight = 42;
    public float maxCropWidth = Float.MAX_VALUE;
    public float maxCropHeight = Float.MAX_VALUE;
    /**
     * Kept but read by no method here; in the library's handler these factors divide the
     * result-size limits behind the min and max getters.
     */
    public float scaleFactorWidth = 1;
    public float scaleFactorHeight = 1;

    public RectF getRect() {
        return new RectF(rect);
    }

    public void setRect(RectF newRect) {
        rect.set(newRect);
    }

    public float getMinCropWidth() {
        return minCropWidth;
    }

    public float getMinCropHeight() {
        return minCropHeight;
    }

    public float getMaxCropWidth() {
        return maxCropWidth;
    }

    public float getMaxCropHeight() {
        return maxCropHeight;
    }
}
