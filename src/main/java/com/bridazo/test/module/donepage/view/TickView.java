/*
 * Animates a tick mark as a growing stroke. A ValueAnimator moves progress from 0 to 1 over 400 ms
 * after a delay the caller gives, and each update redraws only that fraction of the tick path.
 * onSizeChanged rebuilds the path and the stroke width from the view size, so a draw before the
 * first size pass has an empty path. The listener, set separately, hears when the animator starts
 * and when it ends.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a tick stroke by stroke: the animation starts after a delay, tells its listener when it
 * starts and when the tick is complete.
 */
public class TickView extends View {

    public interface TickAnimatorListener {
        void onTickStart();

        void onTickComplete();
    }

    private static final long TICK_DURATION = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path drawPath = new Path();
    /**
     * May be null; each callback checks it. The callbacks read the field when they fire, so
     * setting a new listener also affects an animation already running.
     */
    private TickAnimatorListener tickAnimatorListener;
    private ValueAnimator animator;
    /**
     * Fraction of the tick's length to draw, from 0 to 1.
     */
    private float progress;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setTickAnimatorListener(TickAnimatorListener listener) {
        this.tickAnimatorListener = listener;
    }

    public void startTickAnimation(long delay) {
        // Cancels the previous run so two animators never write progress at once. Cancelling also
        // ends that animator, so its listener still gets onTickComplete.
        if (animator != null) {
            animator.cancel();
        }
        // Resetting to 0 makes any redraw during the start delay draw nothing instead of the last
        // tick.
        progress = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TICK_DURATION);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onTickStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onTickComplete();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is 1/12 of the shorter side; for example, 8 px for a 96x120 view.
        paint.setStrokeWidth(Math.min(w, h) / 12f);
        tickPath.reset();
        // The short arm runs from (25%, 52%) down to the corner at (43%, 70%), and the long arm
        // runs up to (76%, 34%), in proportions of the view.
        tickPath.moveTo(w * 0.25f, h * 0.52f);
        tickPath.lineTo(w * 0.43f, h * 0.70f);
        tickPath.lineTo(w * 0.76f, h * 0.34f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The measure is rebuilt from tickPath on every frame, and the loop adds up the lengths of
        // all its contours.
        PathMeasure pathMeasure = new PathMeasure(tickPath, false);
        float length = 0;
        do {
            length += pathMeasure.getLength();
        } while (pathMeasure.nextContour());
        // nextContour moved the measure past the first contour, so setPath rewinds it before the
        // segment is taken.
        pathMeasure.setPath(tickPath, false);
        drawPath.reset();
        // Copies the first length * progress of the contour, beginning with a moveTo; with a
        // length of 100 and a progress of 0.3 that is the first 30 px.
        pathMeasure.getSegment(0, length * progress, drawPath, true);
        canvas.drawPath(drawPath, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates after detaching; the cancel also ends the animator, which reports
        // onTickComplete.
        if (animator != null) {
            animator.cancel();
        }
    }
}
