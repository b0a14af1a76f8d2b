/*
 * Draws a circle indicator: a faint full ring as the track, a stroked arc, and a faint filled
 * wedge, the last two over the same startAngle and sweepAngle. onMeasure sets radius to half the
 * smaller side and both rects to the circle's square, so onDraw uses the geometry from the last
 * measure pass.
 */
package com.bridazo.test.module.memoryboost.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.MemoryBoostConfig;
import com.drabevik.max.cleaner.booster.R;

public class MemoryScanCircle extends View {

    /**
     * On API levels below 19, onDraw also invalidates the parent after each draw.
     */
    private static final boolean needsParentInvalidate = Build.VERSION.SDK_INT < 19;

    private float strokeWidth;

    private Paint trackPaint;
    private Paint arcPaint;
    private Paint fillPaint;

    private Integer[] colors = new Integer[]{MemoryBoostConfig.colorSafe, MemoryBoostConfig.colorSafe};

    private RectF fillRect = new RectF();
    private RectF arcRect = new RectF();

    private float startAngle;
    private float sweepAngle;
    private float radius;

    public MemoryScanCircle(Context context) {
        super(context);

        init();
    }

    public MemoryScanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MemoryScanCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.n7);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.BLACK);
        // Alpha 26 of 255 is about 10% opacity; it is set after setColor because setColor also
        // replaces the alpha.
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(MemoryBoostConfig.colorSafe);
        arcPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(MemoryBoostConfig.colorSafe);
        // As with the track, alpha comes after setColor, which would otherwise reset it to the
        // colour's own.
        fillPaint.setAlpha(26);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, trackPaint);

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);

        // useCenter true turns the same arc into a filled pie wedge under the stroked arc.
        canvas.drawArc(fillRect, startAngle, sweepAngle, true, fillPaint);

        if (needsParentInvalidate) {
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns radius × 2 only for an UNSPECIFIED spec and otherwise the spec
        // size, and radius is still 0 on the first pass.
        final int width = getDefaultSize((int) (radius * 2), widthMeasureSpec);
        final int height = getDefaultSize((int) (radius * 2), heightMeasureSpec);
        final int diameter = Math.min(width, height);
        // Integer halving drops an odd pixel, e.g. 300×200 gives diameter 200, radius 100, centre
        // (150, 100), and rects from 50 to 250 across and 0 to 200 down.
        this.radius = diameter / 2;

        final float centerX = width / 2;
        final float centerY = height / 2;
        this.arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        this.fillRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        setMeasuredDimension(width, height);
    }
}
