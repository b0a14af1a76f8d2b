/*
 * Draws a circular memory gauge and animates it. A faint full-circle track, a colored outer arc
 * and a translucent inner wedge share one start angle and sweep, with three concentric ripple
 * rings drawn on top. setStartPercent sets the initial sweep. onMeasure fixes the bounds on the
 * first pass. animateStart collapses the sweep to zero over one second while the outer ring
 * widens, and reports start and end to the listener. startCleanAnimation runs three ring animators
 * and one track animator together, then reports the final ring color. All animation state lives in
 * fields that the animator callbacks write and onDraw reads.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.MemoryBoostConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MemoryCleanCircle extends View {

    private static final boolean legacyRendering = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    /**
     * Stroke width of the outer arc and the rings. Bounds are inset by half of it so the stroke,
     * which is centred on the arc path, stays inside the view.
     */
    private float strokeWidth;
    private Paint trackPaint;
    private Paint outerPaint;
    private Paint innerPaint;

    /**
     * Shared by the outer arc and the inner wedge: setStartPercent sets them, and animateStart
     * drives the sweep to zero while rotating the start.
     */
    private float arcStart;
    private float sweepAngle;
    /**
     * Angles of the faint track. They stay a full circle from the top until startCleanAnimation's
     * outer animator rotates and shrinks them.
     */
    private float outerArcStart;
    private float outerArcSweep;

    private int diameter;
    /**
     * Stays -1 until the first measure. onMeasure passes twice this value as the suggested size,
     * and animateStart grows it together with the outer bounds.
     */
    private float radius = -1;

    private Paint[] ringPaints;
    /**
     * Per-ring opacity, indexed by ring number. It is reapplied after every color change because
     * Paint.setColor replaces the alpha too.
     */
    private final int[] ringAlphas = new int[]{0xff, 0xb2, 0x7d, 0x32};

    private float[] ringStartAngles;
    private float[] ringSweeps;
    private RectF[] ringBounds;
    /**
     * Colors the rings step through during startCleanAnimation, each one holding for an equal
     * slice of progress.
     */
    private Integer[] cleanColors = new Integer[]{MemoryBoostConfig.colorSafe, MemoryBoostConfig.colorSafe};

    private RectF innerBounds = new RectF();
    private RectF outerBounds = new RectF();

    private Collection<Animator> ringAnimators;
    private CleanAnimationListener cleanListener;

    private ValueAnimator startAnimator;
    private AnimatorSet animatorSet;

    /**
     * Guards the bounds setup so a later measure pass doesn't undo the enlarged bounds that
     * animateStart leaves behind.
     */
    private boolean laidOut;

    public interface CleanAnimationListener {
        void onCleanStart();

        void onCleanColor(int cleanColor);

        void onCleanEnd();
    }

    /**
     * Animates the sweep from its current value to 0 and rotates the start a full turn from -90.
     * Meanwhile the track stroke thins and the outer bounds and radius grow by up to n6 on each
     * side. The listener gets onCleanStart and onCleanEnd from this animator.
     */
    public void animateStart() {
        final float outerStartValue = getContext().getResources().getDimensionPixelSize(R.dimen.n6);
        // The stroke goes from n7 down to 30% of it. With n7 = 10 px, the width at fraction 1 is
        // 10 - 7 = 3 px.
        final float trackStrokeWidthEndValue = 1.0f * getResources().getDimensionPixelSize(R.dimen.n7) * 0.7f;
        final float trackStrokeWidthStartValue = 1.0f * getResources().getDimensionPixelSize(R.dimen.n7);
        startAnimator = ValueAnimator.ofFloat(sweepAngle, 0.0f);
        startAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                trackPaint.setStrokeWidth(trackStrokeWidthStartValue - trackStrokeWidthEndValue * fraction);
                arcStart = -90f + 360.0f * fraction;
                sweepAngle = (float) valueAnimator.getAnimatedValue();

                float extra = fraction * outerStartValue;
                // Each edge moves outward by extra, so at fraction 1 the ring is n6 larger on
                // every side than its measured position.
                outerBounds.set(strokeWidth / 2 - extra, strokeWidth / 2 - extra, diameter - strokeWidth / 2 + extra, diameter - strokeWidth / 2 + extra);
                radius = (diameter - strokeWidth) / 2 + extra;
                invalidate();
            }
        });
        startAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cleanListener != null) {
                    cleanListener.onCleanEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (cleanListener != null) {
                    cleanListener.onCleanStart();
                }
            }
        });
        startAnimator.setDuration(1000);
        startAnimator.start();
    }

    public MemoryCleanCircle(Context context) {
        super(context);
        initPaints();
    }

    public MemoryCleanCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public MemoryCleanCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Builds all paints once from dimension resources. The rings start with a zero sweep, so they
     * draw nothing before startCleanAnimation.
     */
    private void initPaints() {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.n8);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(1.0f * getResources().getDimensionPixelSize(R.dimen.n7));
        trackPaint.setColor(0xff000000);
        trackPaint.setAlpha(26);
        trackPaint.setAntiAlias(true);

        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        outerPaint.setColor(MemoryBoostConfig.colorSafe);
        outerPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(MemoryBoostConfig.colorSafe);
        innerPaint.setAlpha(26);
        innerPaint.setAntiAlias(true);

        ringPaints = new Paint[3];
        ringStartAngles = new float[3];
        ringSweeps = new float[3];
        ringBounds = new RectF[3];
        for (int i = 0; i < 3; i++) {
            ringPaints[i] = new Paint();
            ringPaints[i].setStyle(Paint.Style.STROKE);
            ringPaints[i].setStrokeWidth(strokeWidth);
            ringPaints[i].setAlpha(ringAlphas[i]);

            ringStartAngles[i] = -90;
            ringSweeps[i] = 0;

            ringBounds[i] = new RectF();
        }

        outerArcStart = -90f;
        outerArcSweep = 360.0f;

        ringAnimators = new ArrayList<>(3);
    }

    /**
     * All three ring paints get the same color in every outer-animator frame; ring 0 carries it at
     * full opacity.
     */
    public int getCurrentColor() {
        return ringPaints[0].getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // outermost non-clipped ring track
        canvas.drawArc(outerBounds, outerArcStart, outerArcSweep, false, trackPaint);
        // outermost ring clipped by sweep angle
        canvas.drawArc(outerBounds, arcStart, sweepAngle, false, outerPaint);
        // center fill
        canvas.drawArc(innerBounds, arcStart, sweepAngle, true, innerPaint);
        // clean ripple
        for (int i = 0; i < 3; i++) {
            canvas.drawArc(ringBounds[i], ringStartAngles[i], ringSweeps[i], false, ringPaints[i]);
        }
        if (legacyRendering) {
            // on older platforms the parent is redrawn as well
            ((View) getParent()).invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is kept square, using the smaller of the two sizes that getDefaultSize resolves
        // from the specs.
        diameter = Math.min(getDefaultSize((int) (2 * radius), widthMeasureSpec), getDefaultSize((int) (2 * radius), heightMeasureSpec));
        if (!laidOut) {
            radius = (diameter - strokeWidth) / 2;
            outerBounds.set(strokeWidth / 2, strokeWidth / 2, diameter - strokeWidth / 2, diameter - strokeWidth / 2);
            // The inner wedge is inset by a full stroke width, so it sits inside the outer arc's
            // stroke.
            innerBounds.set(strokeWidth, strokeWidth, diameter - strokeWidth, diameter - strokeWidth);
            laidOut = true;
        }
        setMeasuredDimension(diameter, diameter);
    }

    /**
     * Builds one ring's animator. Only the fraction is used: the start angle turns rounds full
     * circles from -90, and the sweep grows, holds, then shrinks.
     */
    private ValueAnimator createRingAnimator(final int index, long duration, final int rounds) {
        final float[] lastSweepRatio = {-1.0f};
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -90f + 360.0f * rounds);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = valueAnimator.getAnimatedFraction();
                ringStartAngles[index] = -90 + 360 * ratio * rounds;
                // With rounds = 3, the sweep grows from 0 to 180 until 1/3, holds 180 until 2/3,
                // and then shrinks.
                if (ratio <= 1.0f / rounds) {
                    ringSweeps[index] = 180 * ratio * rounds;
                } else if (ratio <= (1.0f * (rounds - 1.0f)) / rounds) {
                    ringSweeps[index] = 180;
                } else { // last round: shrink the sweep angle down to zero
                    // Records the first frame of the last round, so the shrink starts at exactly
                    // 180 whatever the frame timing, and reaches 0 at fraction 1.
                    if (lastSweepRatio[0] == -1.0f) {
                        lastSweepRatio[0] = ratio;
                    }
                    ringSweeps[index] = 180 * (1.0f - ratio) / (1.0f - lastSweepRatio[0]);
                }
                invalidate();
            }
        });
        // Each ring starts 60 ms after the previous one, so the rings trail each other.
        animator.setDuration(duration).setStartDelay(60 * index);
        return animator;
    }

    public void startCleanAnimation(int type) {
        long duration;
        // Type 17 gives a 1800 ms, 3-round run; any other value gives 3000 ms and 5 rounds.
        duration = type == 17 ? 1800 : 3000;
        final int rounds = type == 17 ? 3 : 5;
        final float diff = getResources().getDimensionPixelSize(R.dimen.n0);
        // Each ring is inset by n0 from the one outside it. With diff 10 and outer bounds 5..295,
        // the rings span 15..285, 25..275 and 35..265. They follow the outer bounds as they stand
        // at call time.
        for (int i = 0; i < 3; i++) {
            float left, top, right, bottom;
            if (i == 0) {
                left = outerBounds.left + (i + 1) * diff * 1.0f;
                top = outerBounds.top + (i + 1) * diff * 1.0f;
                right = outerBounds.right - (i + 1) * diff * 1.0f;
                bottom = outerBounds.bottom - (i + 1) * diff * 1.0f;
            } else {
                left = ringBounds[i - 1].left + diff;
                top = ringBounds[i - 1].top + diff;
                right = ringBounds[i - 1].right - diff;
                bottom = ringBounds[i - 1].bottom - diff;
            }
            ringBounds[i].set(left, top, right, bottom);
        }
        ValueAnimator outerAnimator = ValueAnimator.ofFloat(0.0f, -90f + 360.0f * rounds);
        outerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = valueAnimator.getAnimatedFraction();
                outerArcStart = -90 + 360 * ratio * rounds;
                // The track sweep shrinks from 360 to 180 in the first round, holds, then falls to
                // 0. With rounds 5 at ratio 0.9, it is 180 * 0.1 * 5 = 90.
                if (ratio <= 1.0f / rounds) {
                    outerArcSweep = 360 - 180 * ratio * rounds;
                } else if (ratio <= (1.0f * (rounds - 1.0f)) / rounds) {
                    outerArcSweep = 180;
                } else {
                    outerArcSweep = 180 * (1.0f - ratio) * rounds;
                }
                int color = 0;
                // Picks the color whose equal slice contains the ratio. With two colors, the first
                // applies up to 0.5 and the second after that. An empty array leaves color at 0.
                for (int i = 0; i < cleanColors.length; i++) {
                    if (ratio <= 1.0f * (i + 1) / cleanColors.length) {
                        color = cleanColors[i];
                        break;
                    }
                }
                for (int j = 0; j < 3; j++) {
                    ringPaints[j].setColor(color);
                    // Alpha must come after setColor, since setColor overwrites it with the
                    // color's own alpha.
                    ringPaints[j].setAlpha(ringAlphas[j]);
                }
                invalidate();
            }
        });
        outerAnimator.setDuration(duration);
        outerAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // The Handler binds to the calling thread's looper. It reports ring 0's color 180
                // ms after the outer animator ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (cleanListener != null) {
                            cleanListener.onCleanColor(ringPaints[0].getColor());
                        }
                        animatorSet.removeAllListeners();
                    }
                }, 180);
            }
        });
        // The ring animators are rebuilt on every call, so each run gets fresh lastSweepRatio
        // state.
        ringAnimators.clear();
        for (int k = 0; k < 3; k++) {
            ringAnimators.add(createRingAnimator(k, duration, rounds));
        }

        List<Animator> animators = new ArrayList<>();
        animators.addAll(ringAnimators);
        animators.add(outerAnimator);
        animatorSet = new AnimatorSet();
        // All four animators start together. The rings then lag by their start delays.
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    // Setters, Methods
    public void setCleanAnimationListener(CleanAnimationListener _cleanAnimationListener) {
        this.cleanListener = _cleanAnimationListener;
    }

    /**
     * The array is kept as given and read on every outer-animator frame, so it must not be null
     * while an animation runs.
     */
    public void setCleanColors(Integer[] colors) {
        this.cleanColors = colors;
    }

    public void setInnerColor(int colorResource) {
        // The value is applied directly as an ARGB color. The alpha is then forced back to 26 so
        // the wedge stays translucent.
        innerPaint.setColor(colorResource);
        innerPaint.setAlpha(26);
    }

    public void setOuterColor(int colorResource) {
        outerPaint.setColor(colorResource);
    }

    public void setStartPercent(float startPercent) {
        // Values outside 0..1 are ignored. For example, 0.75 gives a 270-degree sweep starting
        // from the top.
        if (!(startPercent > 1.0f || startPercent < 0.0f)) {
            arcStart = -90;
            sweepAngle = 360 * startPercent;
        }
    }
}
