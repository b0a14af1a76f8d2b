/*
 * Scores image sharpness. updateBlurScore decodes the file at half scale, copies every pixel into
 * an int array and stores the ImageUtils score in clarity. isLowQuality later compares that score
 * against 100.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Bitmap;

import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.utils.ImageUtils;

public class ImageLogUtils {

    private static final long LOW_QUALITY_BLUR_SCORE = 100L;

    public static boolean isLowQuality(ImageInfo imageInfo) {
        // Images that have no clarity score are never reported as low quality.
        return !imageInfo.hasNoClarity() && imageInfo.clarity < LOW_QUALITY_BLUR_SCORE;
    }

    private static long computeBlurScore(Bitmap image, long threshold) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        return ImageUtils.computeBlurScore(pixels, height, width, threshold);
    }

    public static void updateBlurScore(ImageInfo imageInfo) {
        Bitmap thumbnail = ImageUtils.decodeScaledBitmap(imageInfo.path, 0.5);
        // If decoding fails, clarity keeps whatever value it had before.
        if (thumbnail != null) {
            imageInfo.clarity = computeBlurScore(thumbnail, LOW_QUALITY_BLUR_SCORE);
        }
    }
}
