/*
 * Busy indicator drawn as a grey full-circle track with a green quarter arc that spins around it.
 * A ValueAnimator moves the arc's start angle from 0 to 360 every 500 ms and repeats forever. Each
 * update stores the angle and calls invalidate, so onDraw repaints. onSizeChanged must run before
 * the first draw so the arc bounds exist. stopAnimation only cancels. releaseAnimator also removes
 * the update listener, so restarting afterwards would no longer move the arc.
 */
package com.bridazo.test.module.qrcode.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.BitmapUtils;

/**
 * 环形动画（环形转圈）
 */

public class UrlScanView extends View {

    private Paint progressPaint;
    private Paint trackPaint;
    private ValueAnimator sweepAnimator;
    private int sweepAngle;

    private RectF arcBounds;
    private int strokeWidth;

    public UrlScanView(Context context) {
        super(context);
        initPaintsAndAnimator();
    }

    public UrlScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintsAndAnimator();
    }

    public UrlScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintsAndAnimator();
    }

    private void initPaintsAndAnimator() {

        // One 4 dp stroke width is shared by both paints and used to inset the shapes.
        strokeWidth = BitmapUtils.dpToPx(4);

        trackPaint = new Paint();
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#dbdbdb"));
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#14b464"));
        progressPaint.setStyle(Paint.Style.STROKE);

        sweepAnimator = ValueAnimator.ofInt(0, 360);
        sweepAnimator.setDuration(500L);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator produces Integer values because it was built with ofInt.
                sweepAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startAnimation() {
        sweepAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centre and radius come from the width, and the radius is reduced by half the stroke so
        // the ring stays inside the view. For example, width 100 px and stroke 8 px give radius
        // 46.
        int radius = getWidth()/2;
        canvas.drawCircle(radius,getHeight()/2,radius - strokeWidth/2,trackPaint);
        // A sweep of -90 draws a quarter circle counter-clockwise, back from the current start
        // angle.
        canvas.drawArc(arcBounds, sweepAngle , -90,false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half-stroke insets match the track circle's radius, so the arc lies on the ring.
        arcBounds = new RectF( strokeWidth / 2, strokeWidth / 2,w - strokeWidth / 2, h - strokeWidth / 2);
    }

    public void releaseAnimator(){
        // Removing listeners before cancel stops any further sweepAngle updates and invalidate
        // calls.
        sweepAnimator.removeAllUpdateListeners();
        sweepAnimator.cancel();
    }

    public void stopAnimation() {
        sweepAnimator.cancel();
    }
}
