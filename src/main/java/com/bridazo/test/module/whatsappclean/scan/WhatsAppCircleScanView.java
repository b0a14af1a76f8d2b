/*
 * Draws a radar-style scanning graphic: three filled concentric circles with outlines, plus a
 * line, a gradient 60-degree wedge and a central dot that rotate together around the centre.
 * onSizeChanged derives the radius, wedge bounds and sweep gradient from the view size, and onDraw
 * uses them, so drawing relies on a size change having happened first. startAnimation drives
 * sweepAngle from 0 to 360 degrees every 800 ms in an endless loop, redrawing on each frame and
 * reporting the start through ScanListener. stopAnimation cancels that animator.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;

public class WhatsAppCircleScanView extends View {

    private Shader sweepShader;
    private Paint strokePaint;
    private Paint fillPaint;
    private int radius;
    private RectF arcBounds;
    private float sweepAngle;
    private PaintFlagsDrawFilter drawFilter;
    private ValueAnimator animator;
    private ScanListener listener;
    private int gradientStartColor;
    private int gradientEndColor;

    /**
     * Sizes in pixels, converted once from dp when the class loads: the outline width, and how far
     * the middle and inner circles sit inside the outer radius.
     */
    private static final int strokeWidth = DimensionUtils.dpToPx(2);
    private static final int ringGap = DimensionUtils.dpToPx(24);
    private static final int innerRingGap = DimensionUtils.dpToPx(50);

    public WhatsAppCircleScanView(Context context) {
        super(context);
        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public WhatsAppCircleScanView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPaints();
    }

    private void initPaints() {
        int color = getResources().getColor(R.color.kr);
        gradientStartColor = getResources().getColor(R.color.h_);
        gradientEndColor = getResources().getColor(R.color.h6);

        /* 初始化画笔 */
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);

        // Set on the canvas in onDraw to turn on anti-aliasing and bitmap filtering for every draw
        // call, clearing no flags.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void stopAnimation() {
        if (animator != null) {
            // Cancelling an Animator also calls onAnimationEnd on its listeners, so this call
            // reaches ScanListener.onFinish.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // 绘制外层圆
        fillPaint.setColor(getResources().getColor(R.color.h8));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);

        // 绘制中间圆
        fillPaint.setColor(getResources().getColor(R.color.h7));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - ringGap, fillPaint);

        // 绘制内层圆
        fillPaint.setColor(getResources().getColor(R.color.h9));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerRingGap, fillPaint);

        // 绘制外层圆边框
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.hb));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);

        // 绘制中层圆边框
        strokePaint.setColor(getResources().getColor(R.color.ha));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - ringGap, strokePaint);

        // 绘制内层圆边框
        strokePaint.setColor(getResources().getColor(R.color.hc));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - innerRingGap, strokePaint);

        // 绘制中间的线
        canvas.rotate(sweepAngle, getWidth() / 2, getHeight() / 2);
        strokePaint.setColor(getResources().getColor(R.color.kr));
        // The line runs from (centre x, radius) to a point (radius - ringGap) * sin 60° to the
        // right and (radius - ringGap) / 2 higher. For radius 149 and ringGap 24, that is about
        // 108 px across and 62 px up with integer division.
        canvas.drawLine(getWidth() / 2, radius,
                getWidth() / 2 + (float) ((radius - ringGap) * Math.sin(Math.PI / 3)),
                radius - (radius - ringGap) / 2,
                strokePaint);

        // 绘制扇形
        strokePaint.setShader(sweepShader);
        strokePaint.setStyle(Paint.Style.FILL);
        // The wedge starts at -90 degrees, straight up, and spans 60 degrees clockwise to -30. In
        // the gradient, whose 0 is the positive x axis, that is 270 to 330 degrees, or 0.75 to
        // about 0.92 of a turn, so the wedge shows the start colour blending toward the end
        // colour.
        canvas.drawArc(arcBounds, -90, 60, true, strokePaint);
        // The shader is removed and the style changed so that the centre dot is a solid disc in
        // the line colour.
        strokePaint.setShader(null);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 绘制中央的点
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                (radius - ringGap) / 2 - DimensionUtils.dpToPx(4), strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Insetting by half the stroke keeps the outer outline inside the view. For a 300 x 300
        // view at density 1, free is 1 and radius is 149, and the wedge bounds run from 25 to 275
        // on both axes.
        int free = strokeWidth / 2;
        radius = Math.min(w, h) / 2 - free;
        arcBounds = new RectF(free + ringGap, free + ringGap, w - free - ringGap, h - free - ringGap);

        // The stops hold the start colour up to 3/4 of the turn, then blend to the end colour at
        // the full turn.
        sweepShader = new SweepGradient(w / 2, h / 2,
                new int[] {gradientStartColor, gradientEndColor},
                new float[] {6f / 8f, 8f / 8f });
    }

    /**
     * Each call builds a new animator that starts after a 300 ms delay. Progress runs linearly
     * from 0 to 1 over 800 ms, so 0.25 gives a 90-degree rotation, and the animation restarts
     * forever.
     */
    public void startAnimation() {
        int duration = 800;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                sweepAngle = 360f * progress;
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Callbacks for the scan animation's lifecycle, invoked from onAnimationStart and
     * onAnimationEnd.
     */
    public interface ScanListener {
        void onStart();
        void onFinish();
    }

    public void setListener(ScanListener scanListener) {
        this.listener = scanListener;
    }
}
