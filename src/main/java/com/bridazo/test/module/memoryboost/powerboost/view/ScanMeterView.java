/*
 * Draws a circular gauge: a filled disc, a white ring, a 270° base sector opening at the bottom,
 * thirteen ticks, a progress sector of sweepAngle, and an inner disc that hollows the sectors into
 * a band, with a needle bitmap turned to the end of the progress. Every size is a fraction of
 * diameter, the smaller view side, set in onSizeChanged, which also sets the ring stroke and
 * builds the needle bitmap. startAnimation moves sweepAngle from 0 up to 270 and back,
 * invalidating on each frame.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.graphics.ColorUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;

public class ScanMeterView extends View {
    private float width;
    private float height;
    /**
     * Smaller of width and height, so the gauge always fits as a circle.
     */
    private float diameter;
    private Bitmap needleBitmap;

    private int baseColor;
    private int trackColor;

    private int progressColor;
    private Paint ringPaint;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint tickPaint;
    private Paint basePaint;
    private Paint needlePaint;

    private float sweepAngle;
    private AnimatorSet animatorSet;

    public ScanMeterView(Context context) {
        super(context);

        init();

    }

    public ScanMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap createNeedleBitmap() {
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ro, null);
        // The needle is 25% of the diameter long and 2% thick, e.g. diameter 400 gives a 100×8
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) (diameter * 0.25f), (int) (diameter * 0.02f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, (int) (diameter * 0.25f), (int) (diameter * 0.02f));
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    private void init() {
        baseColor = ThemeUtils.getAccentColor();
        trackColor = getResources().getColor(R.color.n1);
        progressColor = getResources().getColor(R.color.gh);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Composites the track colour over the accent colour, so a translucent track colour
        // becomes an opaque tint of the accent.
        backgroundPaint.setColor(ColorUtils.compositeColors(trackColor, baseColor));
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(4f);
        tickPaint.setColor(progressColor);
        tickPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(baseColor);
        basePaint.setAntiAlias(true);

        needlePaint = new Paint();
        needlePaint.setAntiAlias(true);
    }

    private void updateNeedle() {
        // A 3.5% stroke on the ring of radius 0.4825 × diameter puts its outer edge at 0.4825 +
        // 0.0175 = 0.5, exactly the disc edge.
        ringPaint.setStrokeWidth(diameter * 0.035f);
        needleBitmap = createNeedleBitmap();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(width / 2, height / 2, diameter / 2, backgroundPaint);

        canvas.drawCircle(width / 2, height / 2, diameter * 0.965f / 2, ringPaint);

        // Canvas angles run clockwise from three o'clock, so starting at 135° and sweeping 270°
        // runs from lower left over the top to lower right, leaving a 90° gap at the bottom.
        canvas.drawArc(new RectF(width / 2 - diameter * 0.435f, height / 2 - diameter * 0.435f, width / 2 + diameter * 0.435f, height / 2 + diameter * 0.435f), 135, 270, true, basePaint);

        // Twelve gaps of 22.5° span 270°, so the thirteen ticks land on both ends of the sector,
        // each running from 0.345 to 0.425 of the diameter out from the centre.
        for (int i = 0; i < 13; i++) {
            double theta = (135 + i * 22.5f) * Math.PI / 180;
            canvas.drawLine(width / 2 + (float) Math.cos(theta) * 0.345f * diameter, height / 2 + (float) Math.sin(theta) * 0.345f * diameter, width / 2 + (float) Math.cos(theta) * 0.425f * diameter, height / 2 + (float) Math.sin(theta) * 0.425f * diameter, tickPaint);
        }

        // Drawn over the ticks in the same colour, so inside the filled part the ticks merge into
        // it.
        canvas.drawArc(new RectF(width / 2 - diameter * 0.435f, height / 2 - diameter * 0.435f, width / 2 + diameter * 0.435f, height / 2 + diameter * 0.435f), 135, sweepAngle, true, progressPaint);

        // This disc of radius 0.335 × diameter covers the sector centres, leaving a band from
        // 0.335 to 0.435 that holds the ticks.
        canvas.drawCircle(width / 2, height / 2, diameter * 0.335f, backgroundPaint);

        // After this rotation the x axis points at the end of the progress, so the needle is drawn
        // along it starting 0.15 × diameter from the centre and centred on its 0.02 thickness.
        canvas.rotate(sweepAngle + 135, width / 2, height / 2);
        canvas.drawBitmap(needleBitmap, width / 2 + diameter * 0.15f, height / 2 - diameter * 0.02f / 2, needlePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        diameter = Math.min(width, height);
        updateNeedle();
    }

    public void cancelAnimation() {
        if (animatorSet != null)
            animatorSet.cancel();
    }

    /**
     * Plays both animators together, but the second waits duration + delay, so the gauge sweeps up
     * over duration, holds at 270 for delay, then sweeps back over duration; e.g. 1000 and 500
     * give up 0–1000 ms, hold to 1500, back to 2500.
     */
    public void startAnimation(long duration, long delay) {
        if (animatorSet != null)
            animatorSet.cancel();
        animatorSet = new AnimatorSet();

        ValueAnimator sweepUpAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                sweepAngle = animator.getAnimatedFraction() * 270;
                invalidate();
            }
        });
        sweepUpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepUpAnimator.setDuration(duration);

        ValueAnimator sweepBackAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Starts at 270, where the sweep up ended, so the needle does not jump.
                sweepAngle = (1f - animator.getAnimatedFraction()) * 270;
                invalidate();
            }
        });
        sweepBackAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepBackAnimator.setDuration(duration);
        sweepBackAnimator.setStartDelay(duration + delay);

        animatorSet.play(sweepUpAnimator).with(sweepBackAnimator);
        animatorSet.start();
    }
}
