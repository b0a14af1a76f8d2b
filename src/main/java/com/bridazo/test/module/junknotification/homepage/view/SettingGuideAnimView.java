/*
 * Draws three concentric circles around a settable center. First comes a filled disc of fillRadius
 * in color j0, then a filled 20 dp disc in color pf over it, then a stroked ring in pf at
 * ringRadius with alpha ringAlpha. The center setters only store values, so a caller must
 * invalidate the view to see the circles move.
 */
package com.bridazo.test.module.junknotification.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.R;

public class SettingGuideAnimView extends View {
    private Paint paint;

    private float fillRadius;
    private float ringRadius;
    private int ringAlpha;
    private float circleCenterX;
    private float circleCenterY;

    public SettingGuideAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SettingGuideAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(ColorUtils2.getColor(getContext(), R.color.j0));
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorUtils2.getColor(getContext(), R.color.j0));
        canvas.drawCircle(circleCenterX, circleCenterY, fillRadius, paint);
        paint.setColor(ColorUtils2.getColor(getContext(), R.color.pf));


        canvas.drawCircle(circleCenterX, circleCenterY, DimensionUtils.dpToPx(20), paint);

        paint.setColor(ColorUtils2.getColor(getContext(), R.color.pf));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        // Alpha is set after setColor because setColor replaces the paint's alpha with the color's
        // own.
        paint.setAlpha(ringAlpha);
        canvas.drawCircle(circleCenterX, circleCenterY, ringRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size each spec carries and ignores its mode, so wrap_content fills all
        // the space offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setCircleCenterX(float circleCenterX) {
        this.circleCenterX = circleCenterX;
    }

    public void setCircleCenterY(float circleCenterY) {
        this.circleCenterY = circleCenterY;
    }
}
