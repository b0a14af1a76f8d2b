/*
 * Draws one filled, anti-aliased circle that grows outward from a fixed center point while it
 * fades in. onSizeChanged sets the center, startSpreadAnimation drives the radius and alpha from a
 * ValueAnimator, and onDraw paints with whatever values the last animation frame stored.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleSpreadView extends View {
    Paint paint;
    private int centerX;
    private int centerY;
    private int radius;
    private int alpha;

    public CircleSpreadView(Context context) {
        super(context);
        initPaint();
    }

    public CircleSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#28c075"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获得画圆的中心坐标
        centerX = w / 2;
        // The center sits 36% of the way down rather than at mid-height, so for a 1000-pixel-tall
        // view centerY is 360.
        centerY = (int) (h * 0.36);
    }

    public void startSpreadAnimation() {
        // The radius runs from 0 up to the measured height, so before measurement the height is 0
        // and the circle stays at radius 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getMeasuredHeight());
        valueAnimator.setDuration(680);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Integer) valueAnimator.getAnimatedValue();
                // Alpha follows the animated fraction: halfway through it is (int)(0.5 * 255) =
                // 127, and it reaches 255 at the end.
                alpha = (int) (valueAnimator.getAnimatedFraction() * 255f);
                invalidate();
            }
        });
        valueAnimator.start();
    }

}
