/*
 * Draws a radar-style scanning circle in three phases kept in currentState. startEnterAnimation
 * plays a one-second gather animation that unwinds a progress arc and grows the center dot.
 * startScan then turns a sweeping wedge once every 1400 ms while messageHandler launches two gray
 * rings in turns, each diffusing outward, and fadeOut fades those rings to transparent. Animator
 * update listeners write angles, radii, bounds and paint colors into fields, and onDraw reads them
 * and picks shapes by state. The scan code reads baseRadius, which is set only when the enter
 * animation ends, and diffusionDistance, set through setDistanceGrayRingDiffusion, so both should
 * be in place before startScan.
 */
package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.JunkCleanUtils;
import com.drabevik.max.cleaner.booster.R;

public class RadarScanCircle extends View {

    /**
     * True below KitKat; onDraw then also invalidates the parent on every draw.
     */
    private static final boolean isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    /**
     * Drawing phases for onDraw; messageHandler also reuses STATE_GATHER and STATE_SCAN as message
     * codes for the first and second diffusing ring.
     */
    private static final int STATE_GATHER = 100;
    private static final int STATE_SCAN = 101;
    private static final int STATE_FADE = 102;

    /**
     * Length in milliseconds of one ring diffusion; a new ring starts every 1800 ms, so
     * consecutive rings overlap by 600 ms.
     */
    private static final int SCAN_CYCLE = 2400;

    /**
     * Starts at 0, which matches no phase, so until startEnterAnimation or startScan runs only the
     * rings and center dot are drawn.
     */
    private int currentState;

    private ValueAnimator scanAnimator;
    private ValueAnimator colorAnimator;

    private Paint arcPaint;
    private Paint firstRingPaint;
    private Paint secondRingPaint;

    private Paint sectorFillPaint;

    private RectF sectorBounds = new RectF();

    private Paint sectorPaint;
    /**
     * Width in degrees of the thin scan line drawn with sectorPaint; startScan sets it to 1.
     */
    private float sectorSweep;

    private RectF arcBounds = new RectF();
    private Paint outlineRingPaint;
    private Paint centerDotPaint;

    private float startAngle;
    private float sweepAngle;
    private float outlineRadius;
    private float centerDotRadius;
    private float strokeWidth;
    private float firstRingRadius;
    private float secondRingRadius;
    /**
     * Stays 0 until the enter animation ends; the diffusing rings grow from it and onMeasure uses
     * 2 * baseRadius as the default size.
     */
    private float baseRadius;
    /**
     * How far each ring's radius grows and the peak stroke width it reaches; read each time a ring
     * animator is created.
     */
    private float diffusionDistance;
    private float diffusionOffset;
    private float rectPadding;

    private ScanListener scanListener;

    /**
     * True from the frame a scan turn passes 0.98 until the first frame of the next turn, so
     * onScanCycle runs at most once per turn.
     */
    private boolean scanCallbackFired;

    private EnterListener enterListener;

    private int currentColor = JunkCleanUtils.COLOR_LOW;
    private int targetColor = JunkCleanUtils.COLOR_LOW;

    /**
     * Starts true, so the first scan turn grows the outline ring outward from the center dot; it
     * flips on each later turn.
     */
    private boolean reverseDirection = true;

    public interface EnterListener {
        void onEnterProgress(float progress);

        void onEnterEnd();
    }

    public interface ScanListener {
        void onScanCycle();
    }

    public RadarScanCircle(Context context) {
        super(context);
        initPaints();
    }

    public RadarScanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarScanCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.gd);
        diffusionOffset = DimensionUtils.dpToPx(15);
        rectPadding = DimensionUtils.dpToPx(3.3f);
        firstRingPaint = new Paint();
        firstRingPaint.setStyle(Paint.Style.STROKE);
        firstRingPaint.setStrokeWidth(strokeWidth);
        firstRingPaint.setColor(Color.BLACK);
        // Alpha 26 of 255 is about 10 % opacity; secondRingPaint copies all of these settings.
        firstRingPaint.setAlpha(26);
        firstRingPaint.setAntiAlias(true);

        secondRingPaint = new Paint(firstRingPaint);

        centerDotPaint = new Paint();
        centerDotPaint.setStyle(Paint.Style.FILL);
        centerDotPaint.setColor(JunkCleanUtils.COLOR_SECONDARY);
        centerDotPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);

        sectorFillPaint = new Paint();
        sectorFillPaint.setAntiAlias(true);

        outlineRingPaint = new Paint();
        outlineRingPaint.setStyle(Paint.Style.STROKE);
        outlineRingPaint.setStrokeWidth(5.0f);
        outlineRingPaint.setColor(JunkCleanUtils.COLOR_SECONDARY);
        outlineRingPaint.setAntiAlias(true);

        sectorPaint = new Paint();
        sectorPaint.setStyle(Paint.Style.FILL);
        sectorPaint.setColor(JunkCleanUtils.COLOR_LOW);
        sectorPaint.setAntiAlias(true);
    }

    public void fadeOut() {
        // Setting STATE_FADE first stops the scan listener and the rings' late alpha fade from
        // writing values; scanAnimator must already exist, so startScan has to have run. Rings
        // already diffusing still change radius and stroke width while both alphas go to 0 over
        // one second.
        currentState = STATE_FADE;
        scanAnimator.cancel();
        messageHandler.removeCallbacksAndMessages(null);

        final ValueAnimator firstAlphaAnimator = ValueAnimator.ofInt(firstRingPaint.getAlpha(), 0);
        firstAlphaAnimator.setDuration(1000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstRingPaint.setAlpha((Integer) animation.getAnimatedValue());
            }
        });

        final ValueAnimator secondAlphaAnimator = ValueAnimator.ofInt(secondRingPaint.getAlpha(), 0);
        secondAlphaAnimator.setDuration(1000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondRingPaint.setAlpha((Integer) animation.getAnimatedValue());
                // Both alpha animators share one set and one timing, so invalidating from this one
                // redraws for both.
                invalidate();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstAlphaAnimator, secondAlphaAnimator);
        animatorSet.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two diffusing rings and the center dot are drawn in every state; the state only adds
        // the arcs.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, firstRingRadius, firstRingPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, secondRingRadius, secondRingPaint);
        switch (currentState) {
            case STATE_GATHER:
                // Gather: a stroked arc outline plus a filled wedge from the center, both starting
                // at startAngle.
                canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
                canvas.drawArc(sectorBounds, startAngle, sweepAngle, true, sectorFillPaint);
                break;
            case STATE_SCAN:
                // Scan: both wedges trail the scan line by sweepAngle, the outer one over
                // arcBounds and the inner one within outlineRadius, then the 1-degree line at
                // startAngle and the outline ring.
                canvas.drawArc(arcBounds, startAngle - sweepAngle, sweepAngle, true, arcPaint);
                canvas.drawArc(sectorBounds, startAngle - sweepAngle, sweepAngle, true, sectorFillPaint);
                canvas.drawArc(arcBounds, startAngle, sectorSweep, true, sectorPaint);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, outlineRadius, outlineRingPaint);
                break;
            default:
                break;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, centerDotRadius, centerDotPaint);

        // getParent() must be a View here; ring radii and arcBounds can reach past this view's
        // edges.
        if (isLegacyDevice) {
            ((View) getParent()).invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize uses 2 * baseRadius only for an UNSPECIFIED spec; AT_MOST and EXACTLY
        // take the spec size.
        final int w = getDefaultSize((int) (2 * baseRadius), widthMeasureSpec);
        final int h = getDefaultSize((int) (2 * baseRadius), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * 停止扫描横线的旋转。
     */
    public void stopScan() {
        // Stops the wedge rotation and any pending ring launch, but leaves currentState at
        // STATE_SCAN and lets rings already diffusing finish.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes pending ring messages, so re-attaching during a running scan restarts
        // the ring loop from the first ring.
        if (currentState == STATE_SCAN && scanAnimator != null && scanAnimator.isRunning()) {
            messageHandler.sendEmptyMessage(STATE_GATHER);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the ring loop so no new ring is scheduled while detached.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 旋转扫描横线的开始函数。
     */
    public void startScan() {
        // Paint setup runs only on entering the scan phase; a repeated call keeps the current
        // paints and only builds a new rotation animator and sends another first-ring message.
        if (currentState != STATE_SCAN) {
            currentState = STATE_SCAN;
            firstRingPaint.setColor(JunkCleanUtils.COLOR_LOW);
            firstRingPaint.setAlpha(26);
            secondRingPaint.setColor(JunkCleanUtils.COLOR_LOW);
            secondRingPaint.setAlpha(26);
            // Both bounds use getWidth(), so the view is treated as square; arcBounds reaches
            // rectPadding past each edge.
            arcBounds.set(-rectPadding, -rectPadding, getWidth() + rectPadding, getWidth() + rectPadding);
            // The center dot shrinks from the 0.9 of half the width it reached while gathering to
            // a fifth of baseRadius.
            centerDotRadius = baseRadius / 5;
            sectorSweep = 1.0f;
            arcPaint.setStyle(Paint.Style.FILL);
            arcPaint.setColor(currentColor);
            // Alpha 51 is 20 % and 153 is 60 % of 255; setColor resets alpha, so alpha is always
            // set after the color.
            arcPaint.setAlpha(51);
            arcPaint.setStrokeWidth(0.0f);

            sectorFillPaint.setColor(JunkCleanUtils.COLOR_SECONDARY);
            sectorFillPaint.setAlpha(153);
            sectorFillPaint.setStrokeWidth(0.0f);
        }
        // Only the animated fraction of this animator is used, not its value.
        scanAnimator = ValueAnimator.ofFloat(1.0f);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (currentState == STATE_FADE) {
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                // With a duration of 600 * 1400 ms, rotation equals elapsed milliseconds and
                // startAngle makes one full turn per 1400 ms. Example: at fraction 0.5, rotation
                // is 420000, a whole number of turns, so cycleFraction is 0.
                float rotation = 1400f * fraction * 600;
                startAngle = -90 + 360 * fraction * 600;
                float cycleFraction = (rotation % 1400f) / 1400f;
                // sweepAngle rises from 0 to 120 degrees at the half turn and falls back to 0; at
                // cycleFraction 0.25 or 0.75 it is 60.
                if (cycleFraction < 0.5) {
                    sweepAngle = cycleFraction * 2 * 120;
                } else {
                    sweepAngle = (1 - cycleFraction) * 2 * 120;
                }
                // The flag is still true only on the first frame of a new turn, so the direction
                // flips once per turn before the flag is cleared below.
                if (scanCallbackFired && cycleFraction <= 0.98) {
                    reverseDirection = !reverseDirection;
                }
                // Moves the outline ring linearly between centerDotRadius and half the width.
                // Example: width 400, centerDotRadius 40, cycleFraction 0.25 gives 0.25 * 160 + 40
                // = 80 when growing, or 0.75 * 160 + 40 = 160 when shrinking.
                outlineRadius = (reverseDirection ? cycleFraction : 1 - cycleFraction) * (getWidth() / 2 - centerDotRadius) + centerDotRadius;
                sectorBounds.set(getWidth() / 2 - outlineRadius, getWidth() / 2 - outlineRadius, getWidth() / 2 + outlineRadius, getWidth() / 2 + outlineRadius);
                if (cycleFraction > 0.98 && !scanCallbackFired) {
                    // scanListener must be set before a turn ends, as it is called without a null
                    // check.
                    scanListener.onScanCycle();
                    scanCallbackFired = true;
                } else if (cycleFraction <= 0.98) {
                    scanCallbackFired = false;
                }
                invalidate();
            }
        });
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setDuration(600 * 1400).start();
        // Starts the ring loop with the first ring.
        messageHandler.sendEmptyMessage(STATE_GATHER);
    }

    /**
     * 开始执行loading动画。
     *
     * @param value 进度值
     */
    public void startEnterAnimation(float value, int color) {
        // The arc starts at the top covering value * 360 degrees and unwinds to 0 over one second
        // with a bounce while turning once; value 0.5 starts at 180 degrees.
        currentState = STATE_GATHER;
        startAngle = -90;
        sweepAngle = value * 360;
        arcPaint.setColor(color);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        sectorFillPaint.setColor(color);
        sectorFillPaint.setStyle(Paint.Style.FILL);
        sectorFillPaint.setStrokeWidth(strokeWidth);
        sectorFillPaint.setAlpha(26);

        final ValueAnimator animator = ValueAnimator.ofFloat(sweepAngle, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                startAngle = -90 + 360 * fraction;
                sweepAngle = (float) animation.getAnimatedValue();
                // By the end the center dot reaches 0.9 of half the width, the first ring width/2
                // + diffusionOffset, and arcBounds and sectorBounds grow outward by
                // diffusionOffset and rectPadding per side.
                centerDotRadius = getWidth() / 2 * fraction * 0.9f;
                firstRingRadius = getWidth() / 2 + diffusionOffset * fraction;

                arcBounds.set(-diffusionOffset * fraction, -diffusionOffset * fraction, getWidth() + diffusionOffset * fraction, getWidth() + diffusionOffset * fraction);
                sectorBounds.set(-rectPadding * fraction, -rectPadding * fraction, getWidth() + rectPadding * fraction, getWidth() + rectPadding * fraction);
                if (enterListener != null) {
                    enterListener.onEnterProgress(fraction);
                }
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A stroke is centered on its radius, so a ring of width strokeWidth at baseRadius
                // has its outer edge at width/2 + diffusionOffset.
                baseRadius = getWidth() / 2 + diffusionOffset - strokeWidth / 2;
                if (enterListener != null) {
                    enterListener.onEnterEnd();
                }
            }
        });
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(1000).start();
    }

    public void setDistanceGrayRingDiffusion(float value) {
        // Example: value 50 with diffusionOffset 30 gives a distance of 20.
        diffusionDistance = value - diffusionOffset;
    }

    /**
     * @param listener 回调接口
     */
    public void setEnterListener(EnterListener listener) {
        enterListener = listener;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }


    /**
     * 设置目标颜色
     *
     * @param color 用于设置颜色
     */
    public void setTargetColor(int color) {
        // An unchanged target does nothing, so repeated calls do not restart the fade.
        if (targetColor != color) {
            targetColor = color;
            if (colorAnimator != null) {
                // Stops the previous fade and its listener so two animators never write colors at
                // once; the new fade starts from currentColor, the last color reached, so there is
                // no jump.
                colorAnimator.cancel();
                colorAnimator.removeAllUpdateListeners();
            }
            // Passes through COLOR_MEDIUM on the way to the new color, over 700 ms.
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, JunkCleanUtils.COLOR_MEDIUM, color);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int c = (int) animation.getAnimatedValue();
                    arcPaint.setColor(c);
                    arcPaint.setAlpha(51);
                    // setColor replaces alpha too, so each ring's alpha is read first and restored
                    // after; nothing here invalidates, so the color shows on the next redraw.
                    int a = firstRingPaint.getAlpha();
                    firstRingPaint.setColor(c);
                    firstRingPaint.setAlpha(a);
                    a = secondRingPaint.getAlpha();
                    secondRingPaint.setColor(c);
                    secondRingPaint.setAlpha(a);
                    sectorPaint.setColor(c);
                    currentColor = c;
                }
            });
            colorAnimator.setDuration(700).start();
        }
    }

    // 两个扩散圆环交替播放
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message starts one ring's 2400 ms diffusion and schedules the other ring 1800
            // ms later, until the Activity finishes or pending messages are removed.
            switch (msg.what) {
                case STATE_GATHER: {
                    // Stroke width rises from 0 to diffusionDistance and back to 0 while the
                    // radius grows linearly from baseRadius by diffusionDistance.
                    ValueAnimator firstDiffusionAnim = ValueAnimator.ofFloat(0, diffusionDistance, 0);
                    firstDiffusionAnim.setDuration(SCAN_CYCLE).setInterpolator(new LinearInterpolator());
                    firstDiffusionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float strokeWidth = (float) animation.getAnimatedValue();
                            firstRingPaint.setStrokeWidth(strokeWidth);
                            firstRingRadius = baseRadius + animation.getAnimatedFraction() * diffusionDistance;
                            // After 80 % the alpha falls from (1 - 0.8) * 130 = 26, the same as
                            // the starting alpha, down to 0, so the fade has no jump; in the fade
                            // phase fadeOut controls alpha.
                            if (animation.getAnimatedFraction() > 0.8f && currentState != STATE_FADE) {
                                firstRingPaint.setAlpha((int) ((1.0f - animation.getAnimatedFraction()) * 130));
                            }
                        }
                    });
                    firstRingPaint.setAlpha(26);
                    firstDiffusionAnim.start();
                    // getContext() must be an Activity here, or the cast fails.
                    if (!((Activity) getContext()).isFinishing()) {
                        messageHandler.sendEmptyMessageDelayed(STATE_SCAN, 1800);
                    }
                }
                break;

                case STATE_SCAN: {
                    ValueAnimator secondDiffusionAnim = ValueAnimator.ofFloat(0, diffusionDistance, 0);
                    secondDiffusionAnim.setDuration(SCAN_CYCLE).setInterpolator(new LinearInterpolator());
                    secondDiffusionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float strokeWidth = (float) animation.getAnimatedValue();
                            secondRingPaint.setStrokeWidth(strokeWidth);
                            secondRingRadius = baseRadius + animation.getAnimatedFraction() * diffusionDistance;
                            if (animation.getAnimatedFraction() > 0.8f && currentState != STATE_FADE) {
                                secondRingPaint.setAlpha((int) ((1.0f - animation.getAnimatedFraction()) * 130));
                            }
                        }
                    });
                    secondRingPaint.setAlpha(26);
                    secondDiffusionAnim.start();
                    if (!((Activity) getContext()).isFinishing()) {
                        // SCAN_CYCLE - 600 is 1800 ms, the same gap the first ring uses, so each
                        // ring is relaunched every 3600 ms.
                        messageHandler.sendEmptyMessageDelayed(STATE_GATHER, SCAN_CYCLE - 600);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
}
