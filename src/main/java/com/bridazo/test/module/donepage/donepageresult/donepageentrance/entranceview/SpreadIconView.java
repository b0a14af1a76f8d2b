/*
 * Draws an icon bitmap stretched to the view's bounds with a stroked circle on top, and animates
 * that circle's stroke from the view's width down to zero. setBitmapId turns a vector resource
 * into the bitmap, onSizeChanged sets the bounds onDraw uses, and startSpread updates strokeWidth
 * and invalidates on each frame before calling its callback at the end. Because a stroke is
 * centred on the oval edge, a stroke as wide as the view covers the icon fully, and thinning it
 * uncovers the icon from the centre outward.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.DimensionUtils;

public class SpreadIconView extends View {
    private Paint ringPaint;
    private Paint bitmapPaint;
    private Bitmap iconBitmap;
    private RectF bounds;
    /**
     * Zero until startSpread runs; read by onDraw on every frame.
     */
    private int strokeWidth;

    public SpreadIconView(Context context) {
        super(context);
        initPaints();
    }

    public SpreadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SpreadIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.parseColor("#28c075"));
        ringPaint.setStyle(Paint.Style.STROKE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width is reapplied on each draw so the latest animated value takes effect.
        ringPaint.setStrokeWidth(strokeWidth);
        if (iconBitmap !=null) {
            // A null source rect scales the whole bitmap into bounds, drawn beneath the ring.
            canvas.drawBitmap(iconBitmap, null, bounds, bitmapPaint);
        }
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds match the full view, so bitmap and ring both scale with it.
        bounds = new RectF(0, 0, w, h);
    }

    public void startSpread(final AnimationEndCallback callback) {
        // Width is read when startSpread is called; before layout it is 0 and the ring never
        // grows.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getWidth(), 0);
        valueAnimator.setDuration(320);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokeWidth =  (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Called once the ring reaches zero width; callback must be non-null.
                callback.onEnd();
            }
        });
        valueAnimator.start();
    }

    public void setBitmapId(int resId) {
        // Vector resource is rendered to a bitmap once here; invalidate is not called, so it
        // appears on the next draw.
        Drawable drawable = VectorDrawableCompat.create(getResources(), resId, null);
        Bitmap bitmap = DimensionUtils.drawableToBitmap(drawable);
        iconBitmap = bitmap;
    }

    public interface AnimationEndCallback{
        void onEnd();
    }
}
