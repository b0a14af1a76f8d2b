/*
 * Draws a snowflake in the accent color: a stroked centre ring and six arms, each tipped with a
 * dot and carrying a V of two dotted branches. onSizeChanged sets the stroke widths and the fixed
 * start points, updateGrowth fills in lengths and end points for a fraction, and onDraw renders
 * them. When needGrow is false the flake is drawn fully grown and unrotated. When it is true,
 * startGrowAnimation grows the arms one after another while the whole flake turns by up to 138
 * degrees.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.ThemeUtils;

public class SnowView extends View {
    /**
     * Arm i grows while the animation fraction moves from startFractions[i] to endFractions[i].
     * Each window is about 0.08 wide, so the six arms appear in sequence over the first half of
     * the animation.
     */
    private static final float[] startFractions = new float[]{0.03f, 0.11f, 0.19f, 0.27f, 0.35f, 0.42f};
    private static final float[] endFractions = new float[]{0.11f, 0.19f, 0.27f, 0.35f, 0.43f, 0.5f};

    private Paint centerPaint;

    private Paint armPaint;

    private Paint branchPaint;

    private Paint dotPaint;

    /**
     * One entry per arm in each array. The start points are fixed for a given size by
     * computeBasePoints, while lengths and end points are rewritten by updateGrowth.
     */
    private float[] armStartX,
            armStartY,
            branchStartX,
            branchStartY,
            armLength,
            branchLength,
            armEndX,
            armEndY,
            branchEndX1,
            branchEndY1,
            branchEndX2,
            branchEndY2;

    private float rotationAngle;
    private float viewWidth;
    private float viewHeight;
    /**
     * When false, updateGrowth ignores the fraction and produces the full, unrotated flake.
     */
    private boolean needGrow = false;
    private float strokeWidth;
    private float centerRadius;

    public SnowView(Context context) {
        super(context);

        initVariables();
        initPaints();
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initVariables();
        initPaints();
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initVariables();
        initPaints();

    }

    private void initVariables() {
        armStartX = new float[6];
        armStartY = new float[6];
        branchStartX = new float[6];
        branchStartY = new float[6];
        armLength = new float[6];
        branchLength = new float[6];
        armEndX = new float[6];
        armEndY = new float[6];
        branchEndX1 = new float[6];
        branchEndY1 = new float[6];
        branchEndX2 = new float[6];
        branchEndY2 = new float[6];
    }

    private void computeBasePoints() {
        for (int i = 0; i < 6; i++) {
            // In screen coordinates, where y grows downward, arm 0 points straight up, and each
            // following arm lies 60 degrees further counter-clockwise.
            double angle = -Math.PI / 2 - i * Math.PI / 3;
            float armBaseLen = Math.min(viewWidth, viewHeight) * 0.16f;
            // Arms start on a circle of 16% of the smaller side, which matches the full ring
            // radius. Branches fork 13.5% (half of 0.27) further out along each arm.
            armStartX[i] = viewWidth / 2.0f + (float) Math.cos(angle) * armBaseLen;
            armStartY[i] = viewHeight / 2.0f + (float) Math.sin(angle) * armBaseLen;
            float branchBaseLen = Math.min(viewWidth, viewHeight) * 0.27f;
            branchStartX[i] = armStartX[i] + (float) Math.cos(angle) * branchBaseLen * 0.5f;
            branchStartY[i] = armStartY[i] + (float) Math.sin(angle) * branchBaseLen * 0.5f;
        }
    }

    private void initPaints() {
        final int accentColor = ThemeUtils.getAccentColor();

        centerPaint = new Paint();
        centerPaint.setColor(accentColor);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(strokeWidth);
        centerPaint.setAntiAlias(true);

        armPaint = new Paint();
        armPaint.setColor(accentColor);
        armPaint.setStyle(Paint.Style.STROKE);
        armPaint.setStrokeWidth(strokeWidth);
        armPaint.setAntiAlias(true);

        branchPaint = new Paint();
        branchPaint.setColor(accentColor);
        branchPaint.setStyle(Paint.Style.STROKE);
        branchPaint.setStrokeWidth(strokeWidth);
        branchPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(accentColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    private void updateGrowth(float fraction) {
        float armTotalLen = Math.min(viewWidth, viewHeight) * 0.27f;
        float branchTotalLen = Math.min(viewWidth, viewHeight) * 0.14f;
        float armStartLen = Math.min(viewWidth, viewHeight) * 0.16f;
        float armEndLen = Math.min(viewWidth, viewHeight) * 0.16f * 0.7f;

        // Over the first 3% of the animation the ring radius grows from 70% to 100% of
        // armStartLen; for example, fraction 0.015 gives 85%.
        centerRadius = needGrow && fraction < 0.03f ? (armStartLen - armEndLen) * fraction / 0.03f + armEndLen : armStartLen;

        rotationAngle = needGrow ? 138 * fraction : 0;

        for (int i = 0; i < 6; i++) {
            // Worked example for arm 0, whose window is 0.03 to 0.11: total is 0.08 and weight is
            // 0.04. At fraction 0.09, frac is 0.06, so the arm is 75% grown and the branches are
            // (0.06 - 0.04) / 0.08 = 25% grown.
            float total = endFractions[i] - startFractions[i];
            float frac = fraction - startFractions[i];
            float weight = 0.5f * total;

            if (needGrow && fraction < startFractions[i]) {
                armLength[i] = 0;
                branchLength[i] = 0;
            } else if (needGrow && fraction < endFractions[i]) {
                armLength[i] = armTotalLen * frac / total;
                branchLength[i] = (frac > weight) ? branchTotalLen * (frac - weight) / total : 0;
            } else if (needGrow && fraction < endFractions[i] + weight) {
                armLength[i] = armTotalLen;
                branchLength[i] = branchTotalLen * (frac - weight) / total;
            } else {
                armLength[i] = armTotalLen;
                branchLength[i] = branchTotalLen;
            }

            double angle = -Math.PI / 2 - i * Math.PI / 3;
            armEndX[i] = armStartX[i] + (float) Math.cos(angle) * armLength[i];
            armEndY[i] = armStartY[i] + (float) Math.sin(angle) * armLength[i];
            // The branches leave the arm 45 degrees to either side of its direction, forming a V
            // that opens outward.
            double bAngle = angle + Math.PI / 4;
            branchEndX1[i] = branchStartX[i] + (float) Math.cos(bAngle) * branchLength[i];
            branchEndY1[i] = branchStartY[i] + (float) Math.sin(bAngle) * branchLength[i];
            bAngle = angle - Math.PI / 4;
            branchEndX2[i] = branchStartX[i] + (float) Math.cos(bAngle) * branchLength[i];
            branchEndY2[i] = branchStartY[i] + (float) Math.sin(bAngle) * branchLength[i];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotationAngle, viewWidth / 2.0f, viewHeight / 2.0f);

        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, centerRadius, centerPaint);

        for (int i = 0; i < 6; i++) {
            // Parts with zero length are skipped, so no end dot appears before that part starts
            // growing.
            if (armLength[i] > 0) {
                canvas.drawLine(armStartX[i], armStartY[i], armEndX[i], armEndY[i], armPaint);
                canvas.drawCircle(armEndX[i], armEndY[i], strokeWidth / 2.0f, dotPaint);
            }

            if (branchLength[i] > 0) {
                canvas.drawLine(branchStartX[i], branchStartY[i], branchEndX1[i], branchEndY1[i], branchPaint);
                canvas.drawCircle(branchEndX1[i], branchEndY1[i], strokeWidth / 2.0f, dotPaint);
                canvas.drawLine(branchStartX[i], branchStartY[i], branchEndX2[i], branchEndY2[i], branchPaint);
                canvas.drawCircle(branchEndX2[i], branchEndY2[i], strokeWidth / 2.0f, dotPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        DimensionUtils.initDensity();
        // The stroke is 8% of the width; for example, a 200 px view gets 16 px lines and end dots
        // of 8 px radius.
        strokeWidth = viewWidth * 0.08f;
        centerPaint.setStrokeWidth(strokeWidth);
        armPaint.setStrokeWidth(strokeWidth);
        branchPaint.setStrokeWidth(strokeWidth);

        computeBasePoints();

        // With growth enabled, the arrays stay zero and nothing shows until startGrowAnimation
        // supplies fractions.
        if (!needGrow) {
            updateGrowth(0.0f);
        }
    }

    public void startGrowAnimation(long duration, final Runnable onFinished) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The ring fades in over the same first 3% in which its radius grows; for example,
                // fraction 0.015 gives alpha 127.
                float alpha = fraction > 0.03f ? 1.0f : fraction / 0.03f;

                updateGrowth(fraction);
                centerPaint.setAlpha((int) (255 * alpha));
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

            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes visible only when the animation starts, so it can stay hidden
                // until then.
                setVisibility(VISIBLE);
            }
        });
        valueAnimator.setDuration(duration).start();
    }

    public void setNeedGrow(boolean needGrow) {
        this.needGrow = needGrow;
    }
}
