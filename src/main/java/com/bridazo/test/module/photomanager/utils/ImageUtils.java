package com.bridazo.test.module.photomanager.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Image helpers of the photo manager: the host's MediaStore images, decoding, and the arithmetic
 * of the blur score and the perceptual hash.
 */
public class ImageUtils {
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};

    /**
     * Every image MediaStore lists whose file exists, oldest first (dates in seconds).
     */
    public static List<ImageInfo> getImageInfos() {
        List<ImageInfo> images = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.p().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " asc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                long size = cursor.getLong(1);
                long dateModified = cursor.getLong(2);
                images.add(new ImageInfo(size > 0 ? size : file.length(), dateModified > 0 ? dateModified : file.lastModified() / 1000, path));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }

    public static boolean isValidImage(ImageInfo image) {
        if (image == null || image.path == null || image.size <= 0) {
            return false;
        }
        String lowerPath = image.path.toLowerCase(Locale.ENGLISH);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lowerPath.endsWith(suffix)) {
                return new File(image.path).exists();
            }
        }
        return false;
    }

    /**
     * A valid image with a folder or file name in its path that starts with "Screenshot"
     * (Pictures/Screenshots/..., DCIM/Screenshot_1.png): the junk images the Screenshots page lists.
     */
    public static boolean isScreenshot(ImageInfo image) {
        return isValidImage(image) && image.path.toLowerCase(Locale.ENGLISH).contains("/screenshot");
    }

    /**
     * Camera shots (burst and retakes) are compared with the looser similarity threshold.
     */
    public static boolean allowsLooserMatch(ImageInfo image) {
        return image.path != null && image.path.toLowerCase(Locale.ENGLISH).contains("/dcim/");
    }

    public static Bitmap decodeScaledBitmap(String path, double scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale <= 0 || scale >= 1 ? 1 : (int) Math.round(1 / scale);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmapWithSize(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static void splitRgb(int color, int[] rgb) {
        rgb[0] = Color.red(color);
        rgb[1] = Color.green(color);
        rgb[2] = Color.blue(color);
    }

    public static double[][] multiplyMatrices(double[][] a, double[][] b, int size) {
        double[][] result = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int k = 0; k < size; k++) {
                double aik = a[i][k];
                if (aik == 0) {
                    continue;
                }
                for (int j = 0; j < size; j++) {
                    result[i][j] += aik * b[k][j];
                }
            }
        }
        return result;
    }

    /**
     * Variance of the Laplacian of the grey image; sharp images score high, blurred ones low. The
     * score is capped at a hundred times the threshold.
     */
    public static long computeBlurScore(int[] pixels, int height, int width, long threshold) {
        if (width < 3 || height < 3) {
            return threshold * 100;
        }
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int center = grey(pixels[y * width + x]);
                int laplacian = grey(pixels[(y - 1) * width + x]) + grey(pixels[(y + 1) * width + x])
                        + grey(pixels[y * width + x - 1]) + grey(pixels[y * width + x + 1]) - 4 * center;
                sum += laplacian;
                sumSquares += (double) laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        double variance = sumSquares / count - mean * mean;
        return Math.min((long) variance, threshold * 100);
    }

    private static int grey(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
