/*
 * Draws a drawable resource into a bitmap of a given pixel size, and converts dp to pixels by the
 * system density.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

/**
 * Helpers for notification views: a drawable drawn on a bitmap of the given size, dp to pixels.
 */
public class ViewUtils {

    public static Bitmap drawableToBitmap(Context context, int drawableId, int width, int height) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // The bitmap is created even when the drawable cannot be loaded, in which case it stays
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 5 dp at density 2.625 is 13.125, which gives 13.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
