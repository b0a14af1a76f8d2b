/*
 * Plays a one-shot arc animation around a circle inscribed in the view. onMeasure fits the
 * circle's bounds to the smaller side. start builds a ValueAnimator whose updates move the arc's
 * start angle and length and trigger a redraw, and onDraw strokes that arc. When the animator
 * ends, the listener set through setAnimationListener is called, so it needs to be set before
 * start().
 */
package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Draws a white 3px arc that sweeps once around a circle when start() is called.
 */
public class FlashCircleView extends View {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private Paint paint;
    private float radius;
    private float startAngle;
    private float sweepAngle;
    private RectF bounds = new RectF();
    private long animDelay;

    private AnimationEndListener animationListener;

    public FlashCircleView(Context context) {
        super(context);
        initPaint();
    }

    public FlashCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    private void playSweepAnimation() {
        // Four evenly spaced keyframes, at fractions 0, 1/3, 2/3 and 1: the sweep stays at 60
        // degrees for the first two thirds and shrinks to 0 in the last third.
        ValueAnimator progressAnimation = ValueAnimator.ofFloat(60f, 60f, 60f, 0f);
        // The delay is read when the animation is built, so setAnimDelay must come before
        // start().
        progressAnimation.setStartDelay(animDelay);
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // getAnimatedFraction is the eased fraction, so the arc's start makes one
                // clockwise turn from 9 o'clock (-180) back to 9 o'clock (180). At fraction 0.5
                // the arc starts at 0 degrees, 3 o'clock, with a 60-degree sweep; at 5/6 the sweep
                // is 30.
                startAngle = -180f + 360 * valueAnimator.getAnimatedFraction();
                sweepAngle = (Float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationListener.onAnimationEnd();
            }
        });
        // 750 ms of motion, not counting the start delay.
        progressAnimation.setDuration(750);

        // Each call builds a new animator, so calling start twice runs two animators that write
        // the same angle fields.
        progressAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first update both angles are 0, so nothing visible is drawn.
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // radius * 2 is only the fallback for an UNSPECIFIED spec; under AT_MOST or EXACTLY,
        // getDefaultSize returns the spec's size.
        int width = getDefaultSize((int) (radius * 2), widthMeasureSpec);
        int height = getDefaultSize((int) (radius * 2), heightMeasureSpec);

        int size = Math.min(width, height);
        // The bounds are inset by half the 3px stroke so the stroke stays inside the square; a
        // size of 100 gives bounds from 1.5 to 98.5 and a radius of 48.5.
        radius = (size - paint.getStrokeWidth()) / 2f;
        bounds.set(paint.getStrokeWidth() / 2f, paint.getStrokeWidth() / 2f,
                size - paint.getStrokeWidth() / 2f, size - paint.getStrokeWidth() / 2f);
        // Reports the full width and height, so on a non-square view the circle sits in the
        // top-left square.
        setMeasuredDimension(width, height);
    }

    public void start() {
        playSweepAnimation();
    }

    public void setAnimDelay(long animDelay) {
        this.animDelay = animDelay;
    }

    public void setAnimationListener(AnimationEndListener animationListener) {
        this.animationListener = animationListener;
    }
}
