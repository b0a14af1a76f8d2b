/*
 * Animates eight rays around a center point, at 45 degree steps. Each ray is a line whose two ends
 * run outward along the same radius, so the segment grows from the inner circle, slides out and
 * shrinks away, then stays hidden until the cycle restarts. onMeasure derives the inner radius,
 * the travel range and the stroke width from the measured width. startShine runs a repeating
 * animator whose update listener recomputes all sixteen endpoints and invalidates, and onDraw only
 * draws the stored points. cancelShine stops the loop, and isRunning reports the flag the animator
 * callbacks keep.
 */
package com.bridazo.test.ratealert.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.R;

public class ShiningLineView extends View {

    private Paint linePaint;
    /**
     * False before the first frame and during the last 30% of each cycle, so onDraw draws nothing
     * then.
     */
    private boolean lineVisible;
    /**
     * One start point and one end point per ray, named by its angle in degrees; angles grow
     * clockwise on screen because y grows downward.
     */
    private PointF lineStart0;
    private PointF lineEnd0;
    /**
     * Distance from the center where rays begin, 0.325 of the width; radiusRange is how far beyond
     * it they reach, 0.175 of the width.
     */
    private float innerRadius;
    private float radiusRange;
    private ValueAnimator shineAnimator;
    /**
     * Set in onAnimationStart and cleared on cancel; isRunning reads it.
     */
    private boolean running;
    private PointF lineEnd45;
    private PointF lineStart45;
    private PointF lineStart90;
    private PointF lineEnd90;
    private PointF lineStart135;
    private PointF lineEnd135;
    private PointF lineStart180;
    private PointF lineEnd180;
    private PointF lineStart225;
    private PointF lineEnd225;
    private PointF lineStart270;
    private PointF lineEnd270;
    private PointF lineStart315;
    private PointF lineEnd315;

    public ShiningLineView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public ShiningLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ShiningLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // The color comes from index 0 of the same styleable array that RateAlertStar reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RateAlertStar);
        int lineColor = typedArray.getColor(0, getResources().getColor(R.color.o6));
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        typedArray.recycle();

        // The points are allocated once here and then changed in place by every animation frame,
        // so drawing allocates no points.
        lineStart0 = new PointF();
        lineEnd0 = new PointF();
        lineStart45 = new PointF();
        lineEnd45 = new PointF();
        lineStart90 = new PointF();
        lineEnd90 = new PointF();
        lineStart135 = new PointF();
        lineEnd135 = new PointF();
        lineStart180 = new PointF();
        lineEnd180 = new PointF();
        lineStart225 = new PointF();
        lineEnd225 = new PointF();
        lineStart270 = new PointF();
        lineEnd270 = new PointF();
        lineStart315 = new PointF();
        lineEnd315 = new PointF();

    }

    /**
     * True from the animator's start callback until a cancel; the loop repeats without end, so
     * only a cancel clears it.
     */
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (lineVisible) {
            canvas.drawLine(lineStart0.x, lineStart0.y, lineEnd0.x, lineEnd0.y, linePaint);
            canvas.drawLine(lineStart45.x, lineStart45.y, lineEnd45.x, lineEnd45.y, linePaint);
            canvas.drawLine(lineStart90.x, lineStart90.y, lineEnd90.x, lineEnd90.y, linePaint);
            canvas.drawLine(lineStart135.x, lineStart135.y, lineEnd135.x, lineEnd135.y, linePaint);
            canvas.drawLine(lineStart180.x, lineStart180.y, lineEnd180.x, lineEnd180.y, linePaint);
            canvas.drawLine(lineStart225.x, lineStart225.y, lineEnd225.x, lineEnd225.y, linePaint);
            canvas.drawLine(lineStart270.x, lineStart270.y, lineEnd270.x, lineEnd270.y, linePaint);
            canvas.drawLine(lineStart315.x, lineStart315.y, lineEnd315.x, lineEnd315.y, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the default measuring and sizes everything from the measured width: for 200 px,
        // rays span radii 65 to 100 px and the stroke is 6 px wide.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        innerRadius = getMeasuredWidth() * 0.325f;
        radiusRange = getMeasuredWidth() * 0.175f;
        linePaint.setStrokeWidth(getMeasuredWidth() * 0.03f);
    }

    /**
     * Acts once startShine was called, also while its start delay is still pending, so the loop
     * never starts later; otherwise nothing is canceled and the flag is left unchanged.
     */
    public void cancelShine() {
        if (shineAnimator != null && shineAnimator.isStarted()) {
            shineAnimator.removeAllUpdateListeners();
            shineAnimator.removeAllListeners();
            shineAnimator.cancel();
            // the cancel listener was removed above, so reset the flag here
            running = false;
        }
    }

    /**
     * Each call builds a new animator in the field. After the given delay, a 712 ms cycle restarts
     * at fraction 0 without end, and the listener is called from onAnimationStart.
     */
    public void startShine(final long delayStartMills, final OnShineStartListener listener) {
        shineAnimator = ValueAnimator.ofFloat(0, 1f);
        shineAnimator.setDuration(712L);
        shineAnimator.setStartDelay(delayStartMills);
        shineAnimator.setInterpolator(new LinearInterpolator());
        shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shineAnimator.setRepeatMode(ValueAnimator.RESTART);
        shineAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
                if (listener != null) {
                    listener.onShineStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                running = false;
            }
        });
        shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction of the current cycle, from 0 to 1, starting again at every repeat.
                float value = animation.getAnimatedFraction();
                // Rays are hidden for fractions above 0.7, which is about the last 214 ms of each
                // 712 ms cycle.
                if (value <= 0.7) {
                    lineVisible = true;
                } else {
                    lineVisible = false;
                }

                // The inner end stays at the inner radius until 0.3, then moves out linearly and
                // reaches the full range at 0.7. The outer end, computed below, does the same from
                // 0.1 to 0.5, so it leads by 0.2 of a cycle. As a result the ray grows, slides at
                // constant length, then collapses to a point.
                float startPercentage;
                float endPercentage;
                if (value < 0.3f) {
                    startPercentage = 0f;
                } else if (value < 0.7f) {
                    startPercentage = (value - 0.3f) / 0.4f;
                } else {
                    startPercentage = 1;
                }

                // Both coordinates are offset by half the width, so the rays circle the point
                // (width/2, width/2). At fraction 0.5 for a 200 px width, startPercentage is (0.5
                // - 0.3) / 0.4 = 0.5, giving radius 65 + 35 * 0.5 = 82.5, so the 0 degree ray
                // begins at x = 182.5, y = 100.
                lineStart0.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(0));
                lineStart0.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(0));
                lineStart45.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(Math.PI / 4));
                lineStart45.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(Math.PI / 4));
                lineStart90.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(Math.PI / 2));
                lineStart90.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(Math.PI / 2));
                lineStart135.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(3 * Math.PI / 4));
                lineStart135.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(3 * Math.PI / 4));
                lineStart180.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(Math.PI));
                lineStart180.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(Math.PI));
                lineStart225.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(5 * Math.PI / 4));
                lineStart225.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(5 * Math.PI / 4));
                lineStart270.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(3 * Math.PI / 2));
                lineStart270.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(3 * Math.PI / 2));
                lineStart315.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.cos(7 * Math.PI / 4));
                lineStart315.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * startPercentage) * Math.sin(7 * Math.PI / 4));

                // Outer end: at fraction 0.2 it is (0.2 - 0.1) / 0.4 = 0.25 of the range, so 65 +
                // 8.75 = 73.75 px for a 200 px width, while the inner end is still at 65.
                if (value < 0.1) {
                    endPercentage = 0;
                } else if (value < 0.5) {
                    endPercentage = (value - 0.1f) / 0.4f;
                } else {
                    endPercentage = 1;
                }

                lineEnd0.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(0));
                lineEnd0.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(0));
                lineEnd45.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(Math.PI / 4));
                lineEnd45.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(Math.PI / 4));
                lineEnd90.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(Math.PI / 2));
                lineEnd90.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(Math.PI / 2));
                lineEnd135.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(3 * Math.PI / 4));
                lineEnd135.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(3 * Math.PI / 4));
                lineEnd180.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(Math.PI));
                lineEnd180.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(Math.PI));
                lineEnd225.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(5 * Math.PI / 4));
                lineEnd225.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(5 * Math.PI / 4));
                lineEnd270.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(3 * Math.PI / 2));
                lineEnd270.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(3 * Math.PI / 2));
                lineEnd315.x = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.cos(7 * Math.PI / 4));
                lineEnd315.y = (float) (getWidth() / 2 + (innerRadius + radiusRange * endPercentage) * Math.sin(7 * Math.PI / 4));
                // Requests one redraw only after all sixteen points are updated for this frame.
                invalidate();
            }
        });
        shineAnimator.start();
    }

    /**
     * Called from onAnimationStart of each animator that startShine builds.
     */
    public interface OnShineStartListener {
        void onShineStart();
    }
}
