/*
 * Reads sizes, colours, strings and bitmaps through the framework application's resources and the
 * screen's display metrics. The screen density is read once lazily and cached for the dp
 * conversions, while the Context overloads read the given context's metrics each time. The bitmap
 * helpers draw any drawable into an ARGB_8888 bitmap or decode a resource at a reduced sample
 * size.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.tormerio.app.framework.HSApplication;

/**
 * Sizes, colours, strings and bitmaps read from the app's resources and the screen's metrics.
 */
public class DimensionUtils {
    /**
     * -1 means the density has not been read yet; density() fills it on first use.
     */
    private static float density = -1;

    public static void initDensity() {
        density = metrics().density;
    }

    private static DisplayMetrics metrics() {
        return HSApplication.p().getResources().getDisplayMetrics();
    }

    private static float density() {
        // Any non-positive value triggers a read, so conversions work even when initDensity was
        // never called.
        if (density <= 0) {
            initDensity();
        }
        return density;
    }

    public static int dpToPx(int dp) {
        // Rounded to the nearest pixel: 3 dp at density 2.625 is 7.875, giving 8 px.
        return Math.round(dp * density());
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    /**
     * Uses the given context's density, not the cached one, so it can differ if that context has
     * other metrics.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(float px) {
        return px / density();
    }

    public static float spToPx(float sp) {
        // Goes through TypedValue with the current metrics, so the user's font scale applies as
        // well as the density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getNavigationBarHeight() {
        Resources resources = HSApplication.p().getResources();
        // Looks the system dimen up by name; an id of 0 means the platform has none, and then the
        // height is 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(HSApplication.p(), colorId);
    }

    public static String getString(int stringId) {
        return HSApplication.p().getString(stringId);
    }

    public static String getString(int stringId, Object... formatArgs) {
        return HSApplication.p().getString(stringId, formatArgs);
    }

    public static float getDimension(int dimenId) {
        return HSApplication.p().getResources().getDimension(dimenId);
    }

    public static int getDimensionPixels(int dimenId) {
        return HSApplication.p().getResources().getDimensionPixelSize(dimenId);
    }

    public static float getFraction(int fractionId) {
        // With base and parent base both 1, a fraction resource "50%" gives 0.5 and "50%p" gives
        // 0.5 too.
        return HSApplication.p().getResources().getFraction(fractionId, 1, 1);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, not copied, so changes to it show in
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Sizes are raised to at least 1 because createBitmap rejects zero or negative sizes;
        // drawables without an intrinsic size, such as colours, report -1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap, whatever its own size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId, int width, int height) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableId), width, height);
    }

    public static Bitmap drawableToBitmapFallback(Drawable drawable) {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap getBitmap(Context context, int drawableId) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableId));
    }

    /** Decodes an image resource at about the given size (a power-of-two sample), then scales it to that size. */
    public static Bitmap decodeBitmap(Context context, int drawableId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        // If only the bounds cannot be read, as with a non-bitmap resource such as a vector or
        // shape, the resource is drawn as a drawable at the target size instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return drawableToBitmap(context, drawableId, width, height);
        }
        int sampleSize = 1;
        // Doubles the sample while the halved image still covers the target in both directions.
        // For example, 1000x800 to 200x150 gives 2, then 4 (250x200), and stops at 8 because 125 <
        // 200.
        while (options.outWidth / (sampleSize * 2) >= Math.max(width, 1) && options.outHeight / (sampleSize * 2) >= Math.max(height, 1)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        // The sampled bitmap is at least the target size, so this final filtered scale brings it
        // to exactly width x height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}
