/*
 * A Glide transformation that redraws a bitmap with rounded corners of a fixed pixel radius,
 * converted from dp at construction.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {

    /**
     * Per instance, so each transformation keeps the radius it was constructed with.
     */
    private float radius = 0.0f;

    public RoundedBitmapTransformation(Context context, int dpRadius) {
        super(context);
        radius = CommonUtils.dpToPxInt(dpRadius);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output has the source's size regardless of outWidth and outHeight; a pooled
        // ARGB_8888 bitmap is reused when available, otherwise a new one is allocated.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The source is drawn through a clamped shader so the rounded rectangle fills with source
        // pixels, and anti-aliasing smooths the curved edges.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide keys its cache by this id, so including the rounded radius keeps results for
        // different radii apart; e.g. a 16 px radius gives the class name followed by 16.
        return this.getClass().getName() + Math.round(radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }
}
