/*
 * A Glide BitmapTransformation that redraws each image with rounded corners whose radius is given
 * in dp. The constructor converts the radius to pixels once. transform hands the source to
 * roundBitmap, which draws it through a clamped shader into a same-sized ARGB_8888 bitmap, reused
 * from Glide's pool when available. getId makes the radius part of the cache key.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Rounds the corners of the image.
 */
public class RoundedBitmapTransformation2 extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private float radius = 0f;

    public RoundedBitmapTransformation2(Context context, int r) {
        super(context);
        radius = CommonUtils.dpToPxInt(r);

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        Bitmap result;
        if (bitmap == null) {
            result = null;
        } else {
            // outWidth and outHeight are ignored; the result always has the source's dimensions.
            result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            // Only the rounded rectangle is painted, so the corners keep whatever the target
            // bitmap held; a newly created ARGB_8888 bitmap starts fully transparent.
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }

        return result;
    }

    @Override
    public String getId() {
        // Appends the pixel radius to the class name; for example, a radius of 8 px gives the
        // class name followed by "8", so different radii don't share cached results.
        return getClass().getName() + Math.round(radius);
    }

}
