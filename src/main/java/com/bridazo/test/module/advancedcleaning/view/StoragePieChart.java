/*
 * Draws a storage pie chart as a ring. setSweepAngles stores the slice sizes in degrees and
 * requests a redraw, and onLayout sizes the arc bounds to the whole view. onDraw then paints each
 * slice, fills whatever angle is left with a fixed color, and covers the center with a white disc.
 */
package com.bridazo.test.module.advancedcleaning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;

public class StoragePieChart extends View {

    private Paint paint;
    private RectF bounds;
    /**
     * Color resource ids. Slice i reads entry i, so at most six angles can be drawn. The
     * second-to-last entry also colors the leftover arc, and the last entry (white) colors the
     * center disc.
     */
    private int[]   sliceColors  = {R.color.qe, R.color.qf, R.color.qd, R.color.qg, R.color.qh, android.R.color.white};
    private float[] sweepAngles = new float[0];

    public StoragePieChart(Context context) {
        super(context);
        initPaint();
    }

    public StoragePieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StoragePieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slices start at 15 degrees, and each is drawn with a negative sweep, so they run
        // counterclockwise. For angles {90, 60}, slice 0 covers 15 to -75, slice 1 covers -75 to
        // -135, and the leftover 210 degrees start at -135.
        float lastStartAngle = 15;
        float remainAngle = 360;
        for (int i = 0; i < sweepAngles.length; i++) {
            paint.setColor(getResources().getColor(sliceColors[i]));
            canvas.drawArc(bounds, lastStartAngle, -sweepAngles[i], true, paint);
            lastStartAngle -= sweepAngles[i];
            remainAngle -= sweepAngles[i];
        }
        paint.setColor(getResources().getColor(sliceColors[sliceColors.length - 2]));
        canvas.drawArc(bounds, lastStartAngle, -remainAngle, true, paint);

        paint.setColor(getResources().getColor(sliceColors[sliceColors.length - 1]));
        // The radius is a quarter of the width, which hides the inner half of the pie. The
        // coordinates use integer division.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 4, paint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds fill the whole view, so a view that isn't square draws an oval.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    /**
     * The array is stored as given, not copied. An empty array draws the whole circle in the
     * leftover color.
     */
    public void setSweepAngles(float[] sweepAngles) {
        this.sweepAngles = sweepAngles;
        invalidate();
    }
}
