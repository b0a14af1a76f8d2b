/*
 * Draws a ring made of a faint full-circle track and an accent-colored arc, and animates it in two
 * stages. startSweepAnimation grows the arc from 0 to 360 degrees. startPulseAnimation widens the
 * ring by up to 20% while thinning and fading both strokes to nothing. onMeasure sets baseRadius,
 * currentRadius and arcBounds, which both animators and onDraw share, so the pulse depends on the
 * view having been measured first. Each animator runs its optional Runnable when it ends.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;

public class CpuCooldownCircleView extends View {
    /**
     * Evaluated once when the class loads; when it is true, onDraw also invalidates the parent so
     * the parent redraws with every frame.
     */
    private final static boolean sIsPreKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    private Paint trackPaint;
    private Paint progressPaint;
    private float strokeWidth;

    private int accentColor;

    /**
     * Radius of the stroke's centre line, set in onMeasure. currentRadius starts equal to it, and
     * only the pulse animation enlarges it.
     */
    private float baseRadius;
    private float currentRadius;
    private RectF arcBounds = new RectF();
    /**
     * Degrees of the progress arc; it stays 0, so no arc shows, until startSweepAnimation runs.
     */
    private float sweepAngle;

    public CpuCooldownCircleView(Context context) {
        super(context);
        initPaints();
    }

    public CpuCooldownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CpuCooldownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.f6);

        accentColor = ThemeUtils.getAccentColor();

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.BLACK);
        // Alpha 26 of 255 is about 10% opacity, which makes the track a faint grey behind the
        // accent arc.
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(accentColor);
        progressPaint.setAntiAlias(true);
    }

    public void startPulseAnimation(long duration, final Runnable onFinished) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // At fraction 0.5 the radius is 1.1 x baseRadius and both strokes are half width
                // at alpha 127. At fraction 1 the radius is 1.2 x and both the width and the alpha
                // are zero.
                currentRadius = baseRadius * (fraction * 0.2f + 1.0f);
                arcBounds.set(getWidth() / 2 - currentRadius, getHeight() / 2 - currentRadius,
                        getWidth() / 2 + currentRadius, getHeight() / 2 + currentRadius);
                trackPaint.setStrokeWidth(strokeWidth * (1.0f - fraction));
                trackPaint.setAlpha((int) (255 * (1 - fraction)));
                progressPaint.setStrokeWidth(strokeWidth * (1.0f - fraction));
                progressPaint.setAlpha((int) (255 * (1 - fraction)));
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
        valueAnimator.setDuration(duration).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, trackPaint);
        // Starting at -90 places the arc's start at 12 o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(arcBounds, -90.0f, sweepAngle, false, progressPaint);
        if (sIsPreKitKat) {
            ((View)getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // On the first pass baseRadius is still 0, so the size is 0 under UNSPECIFIED specs; under
        // EXACTLY or AT_MOST the spec size is used.
        int width = getDefaultSize((int) (baseRadius * 2), widthMeasureSpec);
        int height = getDefaultSize((int) (baseRadius * 2), heightMeasureSpec);

        int size = Math.min(width, height);
        // Insetting by half the stroke keeps the stroke inside the smaller side. For example, a
        // 200 px view with a 10 px stroke gets radius 95, so the stroke spans 90 to 100 px from
        // the centre.
        baseRadius = size / 2 - strokeWidth / 2f;
        currentRadius = baseRadius;
        // These bounds are centred on the view so they line up with the circle centred on
        // getWidth()/2 and getHeight()/2.
        arcBounds.set(width / 2 - baseRadius, height / 2 - baseRadius,
                width / 2 + baseRadius, height / 2 + baseRadius);

        setMeasuredDimension(width, height);
    }

    public void startSweepAnimation(long duration, final Runnable onFinished) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Grows linearly with the fraction; for example, 0.25 gives a 90 degree quarter
                // arc.
                sweepAngle = 360 * fraction;
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
        valueAnimator.setDuration(duration).start();
    }

}
