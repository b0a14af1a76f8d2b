/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by turning every pixel into one grayscale
 * byte in the constructor. Bytes are stored row-major, so pixel (x, y) is at y * width + x, and
 * both getMatrix and getRow rely on that layout.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] luminances;

    /**
     * Each ARGB pixel becomes the luminance (R + 2G + B) / 4. For example, 0xFF336699 becomes
     * 0x66.
     */
    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is ignored. The sum is at most 1020, so the quotient fits 0 to 255, but the
            // byte cast makes values above 127 negative in Java.
            luminances[i] = (byte) ((((pixels[i] >> 16) & 0xff) + 2 * ((pixels[i] >> 8) & 0xff) + (pixels[i] & 0xff)) / 4);
        }
    }

    /**
     * Returns the array it holds, not a copy.
     */
    @Override
    public byte[] getMatrix() {
        return luminances;
    }

    /**
     * Needs a caller-supplied row at least getWidth() long, because a null or shorter array makes
     * arraycopy throw. With width 100 and y = 3 it copies indices 300 to 399.
     */
    @Override
    public byte[] getRow(int y, byte[] row) {
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
