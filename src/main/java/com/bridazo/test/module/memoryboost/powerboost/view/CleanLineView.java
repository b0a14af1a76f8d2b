/*
 * Draws seven straight rays that each grow out of their own origin around a logo, slide toward the
 * logo's center along the line joining the two, and collapse onto that center as they fade out.
 * startFlyAnimation fixes the center and each ray's origin and step vector, then runs a 700 ms
 * linear animator that repeats forever. Its update listener rewrites the shared start and end
 * coordinates and the alpha and stroke width of each ray's own paint, then calls invalidate so
 * onDraw paints that state. A repeat listener moves every start point back to its origin before
 * each cycle, and reset cancels a running animator and collapses every ray to the view's origin.
 */
package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.drabevik.max.cleaner.booster.CommonUtils;

/**
 * Seven translucent rays that fly in over and over from fixed points around a logo and vanish at
 * its center. Each ray starts a tenth of the cycle after the one before it. Every constructor
 * creates the paints.
 */
public class CleanLineView extends View {
    /**
     * Length of every ray in pixels; each step vector below has this length, so a fully grown ray
     * is 60dp long whatever its distance from the center.
     */
    private static final float baseLength = CommonUtils.dpToPxInt(60);
    /**
     * Draw start x, y position, end x, y position
     */
    private float lineFStartX, lineFStartY, lineFEndX, lineFEndY;
    private float lineGStartX, lineGStartY, lineGEndX, lineGEndY;
    private float lineHStartX, lineHStartY, lineHEndX, lineHEndY;
    private float lineIStartX, lineIStartY, lineIEndX, lineIEndY;
    private float lineJStartX, lineJStartY, lineJEndX, lineJEndY;
    private float lineKStartX, lineKStartY, lineKEndX, lineKEndY;
    private float lineLStartX, lineLStartY, lineLEndX, lineLEndY;

    /**
     * Starting point of each ray and its move step size
     */
    private float lineFOriginX, lineFOriginY, lineFStepX, lineFStepY;
    private float lineGOriginX, lineGOriginY, lineGStepX, lineGStepY;
    private float lineHOriginX, lineHOriginY, lineHStepX, lineHStepY;
    private float lineIOriginX, lineIOriginY, lineIStepX, lineIStepY;
    private float lineJOriginX, lineJOriginY, lineJStepX, lineJStepY;
    private float lineKOriginX, lineKOriginY, lineKStepX, lineKStepY;
    private float lineLOriginX, lineLOriginY, lineLStepX, lineLStepY;
    /**
     * Point every ray converges on, set on each startFlyAnimation call; each travel phase ends its
     * ray here.
     */
    private float pivotX, pivotY;

    /**
     * Ray line color paint
     */
    private Paint primaryPaint;
    /**
     * One paint per ray, in onDraw's order F to L; the update listener changes each one's alpha
     * and width on every frame, so each ray fades independently of the others.
     */
    private Paint glowPaint;
    private Paint haloPaint;
    private Paint innerPaint;
    private Paint thickPaint;
    private Paint midPaint;
    private Paint outerPaint;

    /**
     * Animation executor
     */
    private ValueAnimator animator;

    public CleanLineView(final Context context) {
        super(context);
        // With no AttributeSet there is no layout attribute to read, so initPaints falls back to
        // its default color.
        initPaints(context, null);
    }

    public CleanLineView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public CleanLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Reads the ray color from the first attribute of the PowerBoostFlyLine styleable, falling
        // back to a fixed default color; the array is recycled right after reading, as TypedArray
        // requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PowerBoostFlyLine);
        int defaultColor = Color.parseColor("#664285f4");
        int color = a.getColor(0, defaultColor);
        a.recycle();

        // All seven paints share one color and start fully transparent, so nothing shows before
        // the first frame; setAlpha replaces the color's own alpha, and the listener later drives
        // it between 0 and 255. Widths are raw pixels and equal the widths the listener starts
        // shrinking from.
        primaryPaint = new Paint();
        primaryPaint.setAntiAlias(true);
        primaryPaint.setColor(color);
        primaryPaint.setStrokeWidth(9);
        primaryPaint.setAlpha(0);

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(color);
        glowPaint.setStrokeWidth(8);
        glowPaint.setAlpha(0);

        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setColor(color);
        haloPaint.setStrokeWidth(11);
        haloPaint.setAlpha(0);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(color);
        innerPaint.setStrokeWidth(6);
        innerPaint.setAlpha(0);

        thickPaint = new Paint();
        thickPaint.setAntiAlias(true);
        thickPaint.setColor(color);
        thickPaint.setStrokeWidth(15);
        thickPaint.setAlpha(0);

        midPaint = new Paint();
        midPaint.setAntiAlias(true);
        midPaint.setColor(color);
        midPaint.setStrokeWidth(8);
        midPaint.setAlpha(0);

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(color);
        outerPaint.setStrokeWidth(13);
        outerPaint.setAlpha(0);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Before the first startFlyAnimation call every coordinate is 0 and every paint
        // transparent. Rays drawn later paint over earlier ones where they overlap.
        canvas.drawLine(lineFStartX, lineFStartY, lineFEndX, lineFEndY, primaryPaint);
        canvas.drawLine(lineGStartX, lineGStartY, lineGEndX, lineGEndY, glowPaint);
        canvas.drawLine(lineHStartX, lineHStartY, lineHEndX, lineHEndY, haloPaint);
        canvas.drawLine(lineIStartX, lineIStartY, lineIEndX, lineIEndY, innerPaint);
        canvas.drawLine(lineJStartX, lineJStartY, lineJEndX, lineJEndY, thickPaint);
        canvas.drawLine(lineKStartX, lineKStartY, lineKEndX, lineKEndY, midPaint);
        canvas.drawLine(lineLStartX, lineLStartY, lineLEndX, lineLEndY, outerPaint);
    }

    /**
     * Reset all lines to zero
     */
    public void reset() {
        // Stopping first keeps later animation frames from overwriting the zeroed coordinates
        // below. Paint alpha and width stay as the last frame set them.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Every start and end pair becomes (0, 0), so each ray is a zero-length line at the view's
        // origin until a new animation sets the coordinates again.
        lineFEndX = lineFEndY = lineFStartX = lineFStartY = 0;
        lineGEndX = lineGEndY = lineGStartX = lineGStartY = 0;
        lineHEndX = lineHEndY = lineHStartX = lineHStartY = 0;
        lineIEndX = lineIEndY = lineIStartX = lineIStartY = 0;
        lineJEndX = lineJEndY = lineJStartX = lineJStartY = 0;
        lineKEndX = lineKEndY = lineKStartX = lineKStartY = 0;
        lineLEndX = lineLEndY = lineLStartX = lineLStartY = 0;
        invalidate();
    }

    /**
     * Starts the rays flying from around the logo toward its center
     *
     * @param x          logo left x coordinate
     * @param y          logo top y coordinate
     * @param logoRadius logo radius, used to find the logo center; each ray has a length of 60dp
     */
    public void startFlyAnimation(float x, float y, float logoRadius) {
        /**
         * Lock focus
         */
        pivotX = x + logoRadius;
        // Treats (x, y) as the top-left of a square of side 2 * logoRadius, so the pivot is its
        // center; x = 100, y = 200, logoRadius = 50 gives (150, 250).
        pivotY = y + logoRadius;
        // Ray F starts straight above the pivot, 50dp above the logo's top edge, so its step has
        // no x part and it falls vertically.
        lineFOriginX = pivotX;
        lineFOriginY = y - CommonUtils.dpToPxInt(50);
        lineFStartX = lineFOriginX;
        lineFStartY = lineFOriginY;
        // Step components are the absolute parts of a baseLength vector from the origin toward the
        // pivot: baseLength / distance * |delta|. With 1px per dp and logoRadius 50, F's origin is
        // 100px above the pivot, giving stepX 0 and stepY 60. The listener adds or subtracts each
        // component to suit the ray's direction.
        lineFStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineFOriginX, 2) + Math.pow(pivotY - lineFOriginY, 2)) * Math.abs(pivotX - lineFOriginX);
        lineFStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineFOriginX, 2) + Math.pow(pivotY - lineFOriginY, 2)) * Math.abs(pivotY - lineFOriginY);

        // Ray G starts 50dp right of the logo's right edge and 25dp above its top, and the
        // listener moves it left and down.
        lineGOriginX = pivotX + logoRadius + CommonUtils.dpToPxInt(50);
        lineGOriginY = y - CommonUtils.dpToPxInt(25);
        lineGStartX = lineGOriginX;
        lineGStartY = lineGOriginY;
        lineGStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineGOriginX, 2) + Math.pow(pivotY - lineGOriginY, 2)) * Math.abs(pivotX - lineGOriginX);
        lineGStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineGOriginX, 2) + Math.pow(pivotY - lineGOriginY, 2)) * Math.abs(pivotY - lineGOriginY);

        // Ray H starts 25dp left of the logo and 50dp below its bottom edge, and moves right and
        // up.
        lineHOriginX = x - CommonUtils.dpToPxInt(25);
        lineHOriginY = y + logoRadius * 2 + CommonUtils.dpToPxInt(50);
        lineHStartX = lineHOriginX;
        lineHStartY = lineHOriginY;
        lineHStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineHOriginX, 2) + Math.pow(pivotY - lineHOriginY, 2)) * Math.abs(pivotX - lineHOriginX);
        lineHStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineHOriginX, 2) + Math.pow(pivotY - lineHOriginY, 2)) * Math.abs(pivotY - lineHOriginY);

        lineIOriginX = x - CommonUtils.dpToPxInt(40);
        lineIOriginY = y - CommonUtils.dpToPxInt(40);
        lineIStartX = lineIOriginX;
        lineIStartY = lineIOriginY;
        lineIStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineIOriginX, 2) + Math.pow(pivotY - lineIOriginY, 2)) * Math.abs(pivotX - lineIOriginX);
        lineIStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineIOriginX, 2) + Math.pow(pivotY - lineIOriginY, 2)) * Math.abs(pivotY - lineIOriginY);

        // Ray J starts at the view's left edge, 20dp below the pivot, and moves right and up.
        lineJOriginX = 0;
        lineJOriginY = y + logoRadius + CommonUtils.dpToPxInt(20);
        lineJStartX = lineJOriginX;
        lineJStartY = lineJOriginY;
        lineJStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineJOriginX, 2) + Math.pow(pivotY - lineJOriginY, 2)) * Math.abs(pivotX - lineJOriginX);
        lineJStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineJOriginX, 2) + Math.pow(pivotY - lineJOriginY, 2)) * Math.abs(pivotY - lineJOriginY);

        // Ray K starts 20dp right of and 50dp below the logo's bottom-right corner, and moves left
        // and up.
        lineKOriginX = x + logoRadius * 2 + CommonUtils.dpToPxInt(20);
        lineKOriginY = y + logoRadius * 2 + CommonUtils.dpToPxInt(50);
        lineKStartX = lineKOriginX;
        lineKStartY = lineKOriginY;
        lineKStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineKOriginX, 2) + Math.pow(pivotY - lineKOriginY, 2)) * Math.abs(pivotX - lineKOriginX);
        lineKStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineKOriginX, 2) + Math.pow(pivotY - lineKOriginY, 2)) * Math.abs(pivotY - lineKOriginY);

        // Ray L starts at the x that StorageInfo reports as screen width, 30dp above the logo's
        // bottom edge, and the listener moves it left and up.
        lineLOriginX = StorageInfo.getScreenWidth();
        lineLOriginY = y + logoRadius * 2 - CommonUtils.dpToPxInt(30);
        lineLStartX = lineLOriginX;
        lineLStartY = lineLOriginY;
        lineLStepX = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineLOriginX, 2) + Math.pow(pivotY - lineLOriginY, 2)) * Math.abs(pivotX - lineLOriginX);
        lineLStepY = baseLength / (float) Math.sqrt(Math.pow(pivotX - lineLOriginX, 2) + Math.pow(pivotY - lineLOriginY, 2)) * Math.abs(pivotY - lineLOriginY);

        // The value rises linearly from 0 to 1 in 700 ms and restarts forever, so each tenth of
        // the range lasts 70 ms. Each call builds a new animator and stores it in the field; it
        // runs until reset cancels it.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(700);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each ray follows one schedule offset by a tenth per ray: a 0.1 grow phase where
                // its end moves one step from the origin and alpha rises from 0 to 255, a 0.4
                // travel phase where the ray slides until its end reaches the pivot as alpha falls
                // to 0, and an idle phase where end equals start. In the last 0.1 of travel the
                // start also advances one step, so the ray shrinks to nothing at the pivot.
                float value = (float) animation.getAnimatedValue();
                /**
                 * 0.0 ~ 0.1
                 * The ray grows from its origin, then moves toward the focus
                 */
                if (value < 0.1f) {
                    // For F with stepY 60: at value 0.05 the end is 30px below the origin and
                    // alpha is (int) 127.5 = 127; at 0.1 the ray is fully grown and opaque.
                    lineFEndX = lineFOriginX + lineFStepX / 0.1f * value;
                    lineFEndY = lineFOriginY + lineFStepY / 0.1f * value;
                    primaryPaint.setAlpha((int) (value / 0.1f * 255));
                    /**
                     * Alpha from 0 to 1 ~ 1 to 0
                     */
                } else if (value <= 0.5f) {
                    // The start moves linearly from the origin at 0.1 to pivot minus one step at
                    // 0.5, and the end stays one step ahead, so the end lands on the pivot. With
                    // F's origin 100px above the pivot and stepY 60, at 0.3 the start is 20px and
                    // the end 80px below the origin.
                    lineFStartX = (pivotX - lineFStepX - lineFOriginX) / 0.4f * (value - 0.1f) + lineFOriginX;
                    lineFStartY = (pivotY - lineFStepY - lineFOriginY) / 0.4f * (value - 0.1f) + lineFOriginY;

                    lineFEndX = lineFStartX + lineFStepX;
                    lineFEndY = lineFStartY + lineFStepY;

                    if (value > 0.4f) {
                        // After 0.4 the start closes on the end at one step per 0.1: at 0.45 the
                        // start is 35 + 30 = 65px below the origin and the end 95px, and at 0.5
                        // both sit on the pivot.
                        lineFStartX = lineFStartX + lineFStepX / 0.1f * (value - 0.4f);
                        lineFStartY = lineFStartY + lineFStepY / 0.1f * (value - 0.4f);
                    }
                    // Alpha is 255 at 0.1, 127 at 0.3 and 0 at 0.5.
                    primaryPaint.setAlpha((int) ((0.5f - value) / 0.4f * 255));
                } else {
                    // For the rest of the cycle F is a zero-length line near the pivot until
                    // onAnimationRepeat moves its start back.
                    lineFEndX = lineFStartX;
                    lineFEndY = lineFStartY;
                }
                // Width changes over the whole cycle, not only in F's phases: 9 at 0, 7 at 0.5, 5
                // at 1.
                primaryPaint.setStrokeWidth(9 - (value / 0.5f) * 2);

                // G and H share one schedule, so they grow and fade together, with opposite signs
                // because G's origin lies up-right of the pivot and H's down-left.
                if (value >= 0.1f && value < 0.2f) {
                    lineGEndX = lineGOriginX - lineGStepX / 0.1f * (value - 0.1f);
                    lineGEndY = lineGOriginY + lineGStepY / 0.1f * (value - 0.1f);

                    lineHEndX = lineHOriginX + lineHStepX / 0.1f * (value - 0.1f);
                    lineHEndY = lineHOriginY - lineHStepY / 0.1f * (value - 0.1f);

                    glowPaint.setAlpha((int) ((value - 0.1f) / 0.1f * 255));
                    haloPaint.setAlpha((int) ((value - 0.1f) / 0.1f * 255));
                } else if (value >= 0.1f && value <= 0.6f) {
                    // The travel distance is written as |delta| - step with the direction sign
                    // outside, so at 0.6 G's start reaches pivot plus stepX and its end, one step
                    // further left, lands on the pivot.
                    lineGStartX = lineGOriginX - (Math.abs(pivotX - lineGOriginX) - lineGStepX) / 0.4f * (value - 0.2f);
                    lineGStartY = lineGOriginY + (Math.abs(pivotY - lineGOriginY) - lineGStepY) / 0.4f * (value - 0.2f);

                    lineGEndX = lineGStartX - lineGStepX;
                    lineGEndY = lineGStartY + lineGStepY;

                    lineHStartX = lineHOriginX + (Math.abs(pivotX - lineHOriginX) - lineHStepX) / 0.4f * (value - 0.2f);
                    lineHStartY = lineHOriginY - (Math.abs(pivotY - lineHOriginY) - lineHStepY) / 0.4f * (value - 0.2f);

                    lineHEndX = lineHStartX + lineHStepX;
                    lineHEndY = lineHStartY - lineHStepY;

                    // Past 0.5 the start closes on the end by one step per 0.1 so both meet at the
                    // pivot at 0.6.
                    if (value > 0.5f) {
                        lineGStartX = lineGStartX - lineGStepX / 0.1f * (value - 0.5f);
                        lineGStartY = lineGStartY + lineGStepY / 0.1f * (value - 0.5f);

                        lineHStartX = lineHStartX + lineHStepX / 0.1f * (value - 0.5f);
                        lineHStartY = lineHStartY - lineHStepY / 0.1f * (value - 0.5f);
                    }
                    // Alpha is 255 at 0.2 and 0 at 0.6.
                    glowPaint.setAlpha((int) ((0.6f - value) / 0.4f * 255));
                    haloPaint.setAlpha((int) ((0.6f - value) / 0.4f * 255));
                } else {
                    // Below 0.1 and above 0.6 each ray is a point at its start: the origin before
                    // growing once a repeat has run, near the pivot after travel.
                    lineGEndX = lineGStartX;
                    lineGEndY = lineGStartY;

                    lineHEndX = lineHStartX;
                    lineHEndY = lineHStartY;
                }
                // G narrows from 8 at 0.1 to 7 at 0.6 and H from 11 to 7; both are slightly wider
                // before 0.1, G being 8.2 at 0.
                glowPaint.setStrokeWidth(8 - ((value - 0.1f) / 0.5f) * 1);
                haloPaint.setStrokeWidth(11 - ((value - 0.1f) / 0.5f) * 4);

                if (value >= 0.2f && value < 0.3f) {
                    lineIEndX = lineIStartX + lineIStepX / 0.1f * (value - 0.2f);
                    lineIEndY = lineIStartY + lineIStepY / 0.1f * (value - 0.2f);

                    innerPaint.setAlpha((int) ((value - 0.2f) / 0.1f * 255));
                } else if (value >= 0.3f && value < 0.7f) {
                    // I's origin lies up-left of the pivot, so the absolute value equals pivot -
                    // origin - step as long as the origin is at least baseLength from the pivot;
                    // the end then reaches the pivot as value nears 0.7.
                    lineIStartX = Math.abs(pivotX - lineIOriginX - lineIStepX) / 0.4f * (value - 0.3f) + lineIOriginX;
                    lineIStartY = Math.abs(pivotY - lineIOriginY - lineIStepY) / 0.4f * (value - 0.3f) + lineIOriginY;

                    lineIEndX = lineIStartX + lineIStepX;
                    lineIEndY = lineIStartY + lineIStepY;

                    // From 0.6 the start advances toward the end, so the ray shrinks to nothing at
                    // the pivot as value nears 0.7.
                    if (value > 0.6f) {
                        lineIStartX = lineIStartX + lineIStepX / 0.1f * (value - 0.6f);
                        lineIStartY = lineIStartY + lineIStepY / 0.1f * (value - 0.6f);
                    }
                    // Alpha is 255 at 0.3 and 0 at 0.7.
                    innerPaint.setAlpha((int) ((0.7f - value) / 0.4f * 255));
                } else {
                    lineIEndX = lineIStartX;
                    lineIEndY = lineIStartY;
                }
                innerPaint.setStrokeWidth(6 - ((value - 0.2f) / 0.5f) * 2);

                if (value >= 0.3f && value < 0.4f) {
                    // J moves right and up, so its y step is subtracted.
                    lineJEndX = lineJStartX + lineJStepX / 0.1f * (value - 0.3f);
                    lineJEndY = lineJStartY - lineJStepY / 0.1f * (value - 0.3f);

                    thickPaint.setAlpha((int) ((value - 0.3f) / 0.1f * 255));
                } else if (value >= 0.4f && value < 0.8f) {
                    lineJStartX = Math.abs(pivotX - lineJOriginX - lineJStepX) / 0.4f * (value - 0.4f) + lineJOriginX;
                    // J's origin is 20dp below the pivot, so the absolute value is 20dp minus
                    // stepY while stepY stays under 20dp; with pivotX 200 and 1px per dp the
                    // distance is about 201, stepX about 59.7, stepY about 6, leaving about 14px
                    // of vertical travel.
                    lineJStartY = lineJOriginY - Math.abs(pivotY - lineJOriginY + lineJStepY) / 0.4f * (value - 0.4f);

                    lineJEndX = lineJStartX + lineJStepX;
                    lineJEndY = lineJStartY - lineJStepY;

                    // From 0.7 the start closes on the end, meeting it at the pivot as value nears
                    // 0.8.
                    if (value > 0.7f) {
                        lineJStartX = lineJStartX + lineJStepX / 0.1f * (value - 0.7f);
                        lineJStartY = lineJStartY - lineJStepY / 0.1f * (value - 0.7f);
                    }
                    // Alpha is 255 at 0.4 and 0 at 0.8.
                    thickPaint.setAlpha((int) ((0.8f - value) / 0.4f * 255));
                } else {
                    lineJEndX = lineJStartX;
                    lineJEndY = lineJStartY;
                }
                // J narrows from 15 at 0.3 to 11 at 0.8.
                thickPaint.setStrokeWidth(15 - ((value - 0.3f) / 0.5f) * 4);


                if (value >= 0.4f && value < 0.5f) {
                    // K moves left and up, so both components are subtracted; the y end uses the
                    // origin, which equals the start during this phase.
                    lineKEndX = lineKStartX - lineKStepX / 0.1f * (value - 0.4f);
                    lineKEndY = lineKOriginY - lineKStepY / 0.1f * (value - 0.4f);

                    midPaint.setAlpha((int) ((value - 0.4f) / 0.1f * 255));
                } else if (value >= 0.5f && value < 0.9f) {
                    // K's origin is right of and below the pivot, so pivot - origin is negative on
                    // both axes and adding the step makes the absolute value |delta| - step while
                    // the origin is at least baseLength away.
                    lineKStartX = lineKOriginX - Math.abs(pivotX - lineKOriginX + lineKStepX) / 0.4f * (value - 0.5f);
                    lineKStartY = lineKOriginY - Math.abs(pivotY - lineKOriginY + lineKStepY) / 0.4f * (value - 0.5f);

                    lineKEndX = lineKStartX - lineKStepX;
                    lineKEndY = lineKStartY - lineKStepY;

                    // From 0.8 the start closes on the end so the ray vanishes at the pivot as
                    // value nears 0.9.
                    if (value > 0.8f) {
                        lineKStartX = lineKStartX - lineKStepX / 0.1f * (value - 0.8f);
                        lineKStartY = lineKStartY - lineKStepY / 0.1f * (value - 0.8f);
                    }
                    // Alpha is 255 at 0.5 and 0 at 0.9.
                    midPaint.setAlpha((int) ((0.9f - value) / 0.4f * 255));
                } else {
                    lineKEndX = lineKStartX;
                    lineKEndY = lineKStartY;
                }
                // K narrows from 8 at 0.4 to 4 at 0.9.
                midPaint.setStrokeWidth(8 - ((value - 0.4f) / 0.5f) * 4);

                if (value >= 0.5f && value < 0.6f) {
                    // L is last: it grows from 0.5 to 0.6 and its travel ends as the cycle ends at
                    // 1.0.
                    lineLEndX = lineLStartX - lineLStepX / 0.1f * (value - 0.5f);
                    lineLEndY = lineLStartY - lineLStepY / 0.1f * (value - 0.5f);

                    outerPaint.setAlpha((int) ((value - 0.5f) / 0.1f * 255));
                } else if (value >= 0.6f && value < 1.0f) {
                    // Same form as K, since L also moves left and up with both step components
                    // subtracted.
                    lineLStartX = lineLOriginX - Math.abs(pivotX - lineLOriginX + lineLStepX) / 0.4f * (value - 0.6f);
                    lineLStartY = lineLOriginY - Math.abs(pivotY - lineLOriginY + lineLStepY) / 0.4f * (value - 0.6f);

                    lineLEndX = lineLStartX - lineLStepX;
                    lineLEndY = lineLStartY - lineLStepY;

                    if (value > 0.9f) {
                        lineLStartX = lineLStartX - lineLStepX / 0.1f * (value - 0.9f);
                        lineLStartY = lineLStartY - lineLStepY / 0.1f * (value - 0.9f);
                    }
                    // Alpha is 255 at 0.6 and falls toward 0 as value nears 1.0.
                    outerPaint.setAlpha((int) ((1.0f - value) / 0.4f * 255));
                } else {
                    lineLEndX = lineLStartX;
                    lineLEndY = lineLStartY;
                }
                // This width is scaled by the raw value: 15 at 0, 13 at 0.5 and 11 at 1.0.
                outerPaint.setStrokeWidth(13 - (value - 0.5f) * 4);

                // One redraw request per frame, after all seven rays are updated, so onDraw sees
                // them updated together.
                invalidate();
            }
        });
        // Before each restart every start goes back to its origin: F's grow phase moves only the
        // end, the grow phases of I, J and K's x build on the start, and the idle branches copy
        // start into end, so without this the next cycle would begin near the pivot.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                lineFStartX = lineFOriginX;
                lineFStartY = lineFOriginY;

                lineGStartX = lineGOriginX;
                lineGStartY = lineGOriginY;

                lineHStartX = lineHOriginX;
                lineHStartY = lineHOriginY;

                lineIStartX = lineIOriginX;
                lineIStartY = lineIOriginY;

                lineJStartX = lineJOriginX;
                lineJStartY = lineJOriginY;

                lineKStartX = lineKOriginX;
                lineKStartY = lineKOriginY;

                lineLStartX = lineLOriginX;
                lineLStartY = lineLOriginY;
            }
        });
        // The first frame has value 0, so ray F begins growing at once.
        animator.start();
    }

}
