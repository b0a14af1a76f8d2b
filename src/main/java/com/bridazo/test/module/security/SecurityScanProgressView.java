/*
 * Draws an animated security-scan badge: copies of a shield drawable pulse outward around the view
 * centre, the shield outline is cut out of them and refilled with a sweeping wedge, a ring and a
 * centre dot clipped to the shield, and a wave outline expands over everything. onSizeChanged must
 * run first, as every bitmap, rectangle and radius is sized from it. The animators started by
 * startScanAnimation write shared fields and the stroke paint, and onDraw reads them back on each
 * frame the rotation animator invalidates. setSecurityScanOver lets the next sweep end notify
 * ScanListener and stop rotating, setTargetSecurityColor fades the theme colour, and
 * cancelAnimations tears down.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.ScanInterpolator;
import com.bridazo.test.HSAppCompatActivity;

public class SecurityScanProgressView extends View {

    /**
     * Evaluated once per process; on releases below KitKat onDraw also invalidates the parent view
     * after each frame.
     */
    private static final boolean isPreKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;

    /**
     * Shield drawable rendered at 0.64 of the smaller side into a view-sized bitmap; scaled copies
     * form the pulsing shields and the unscaled one cuts the hole in them.
     */
    private Bitmap shieldBitmap;
    /**
     * Wave drawable rendered at baseScale; onDraw scales it by strokeScale and draws it through
     * strokePaint.
     */
    private Bitmap waveBitmap;
    /**
     * A second rendering of the same shield at the same size, used only as the DST_IN mask that
     * clips the arc layer to the shield.
     */
    private Bitmap maskBitmap;
    private Matrix matrix;
    private Paint strokePaint;
    private Paint bitmapPaint;
    private Paint maskPaint;
    /**
     * Read from a colour resource once in initPaints and never animated; primaryFilter tints
     * shields with it.
     */
    private int primaryColor;
    /**
     * Starts as the colour ColorHelper resolves for the current colour type and is moved towards
     * targetColor by colorAnimator; the wedge paints read it on every draw.
     */
    private int themeColor;
    private ValueAnimator colorAnimator;
    /**
     * Last colour passed to setTargetSecurityColor, kept so that asking for the same colour again
     * starts no new fade.
     */
    private int targetColor;
    /**
     * themeColor and primaryColor combined by ColorHelper.blend with 102 and then 153; rebuilt
     * together with translucentFilter whenever themeColor changes.
     */
    private int translucentColor;
    private PorterDuffColorFilter primaryFilter;
    private PorterDuffColorFilter translucentFilter;

    /**
     * Once true, the next sweep passing 0.97 reports the finish and cancels the rotation, and
     * onDraw skips drawing while the sweep is past 0.98.
     */
    private boolean securityScanOver = false;

    //when set, only the wave is drawn
    private boolean scanning = false;

    /**
     * Position within the current 1240 ms sweep, from 0 up to just below 1.
     */
    public float getRotateFraction() {
        return rotateFraction;
    }
    //if animation starts with reversed ring
    private boolean ringReversed = false;


    /**
     * Flipped just before each delayed radiate run; a cycle captures it to pick which scale pair
     * it writes, and onDraw uses it to draw the newest pair last.
     */
    private boolean pulseToggle = false;
    /**
     * Scale of the primary-coloured shield copy for cycles started while pulseToggle was clear;
     * grows from 1 to about 1.517 during a cycle.
     */
    private float fadeScale;
    /**
     * Scale of the translucent shield copy for those same cycles; grows from 1.025 to about 1.517.
     */
    private float radiateScale;
    /**
     * Wave bitmap scale written by startRingStrokeAnimation, from 1 to 1.48.
     */
    private float strokeScale;
    /**
     * Fixed to 0.656 in onSizeChanged; it sizes the wave bitmap, and baseScale / 0.64 = 1.025
     * turns the 0.64 shield bitmap into a 0.656 shield when used as a matrix scale.
     */
    private float baseScale;

    //fadeScale or radiateScale of the cycles started while pulseToggle was set
    private float fadeScaleCompat;
    private float radiateScaleCompat;

    /**
     * Runs 0 to 1 through each sweep and drives arcSweep and outerRadius.
     */
    private float rotateFraction = 0f;
    /**
     * Width in degrees of the trailing wedge, rising from 0 to 120 at mid-sweep and back to 0.
     */
    private float arcSweep;

    /**
     * Leading edge of the wedge in Canvas degrees; -90 points straight up, and it turns a full 360
     * per sweep.
     */
    private float startAngle = -90f;

    /**
     * Square around the ring of radius outerRadius, rebuilt on every rotation frame.
     */
    private RectF ringRect = new RectF();
    /**
     * Centred square of 0.99 of the smaller side, set in onSizeChanged; bounds for the
     * theme-coloured wedges.
     */
    private RectF arcRect = new RectF();
    private float halfSize;//half of min(width, height)
    /**
     * One fifth of halfSize, so a tenth of the smaller side; radius of the filled centre dot.
     */
    private float innerRadius;
    /**
     * Ring radius, between 0 and 0.35 of the view width depending on the sweep and ringReversed.
     */
    private float outerRadius;

    private int minDimension;
    private int viewWidth;
    private int viewHeight;

    private ValueAnimator rotateAnimator;


    /**
     * Told when the scan ends; cancelAnimations sets it to null so a later sweep end reaches
     * nobody.
     */
    private ScanListener scanListener;

    /**
     * Takes effect at the next sweep end, not at once; the running sweep finishes first.
     */
    public void setSecurityScanOver(boolean securityScanOver) {
        this.securityScanOver = securityScanOver;
    }

    //keeps the arcs and circles only inside the shield
    private PorterDuffXfermode dstInXfermode;

    //cuts the shield out of the radiating shields
    private PorterDuffXfermode dstOutXfermode;

    /**
     * All three constructors build the same matrix, transfer modes and paints; initPaints needs
     * the context to resolve the theme colour.
     */
    public SecurityScanProgressView(Context context) {
        super(context);
        matrix = new Matrix();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initPaints(context);
    }

    public SecurityScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initPaints(context);
    }


    public SecurityScanProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initPaints(context);
    }

    /**
     * The apply helpers restyle a shared Paint and return it, so onDraw can pass maskPaint inline
     * to each draw call; every helper resets style, colour and alpha, so no draw inherits those
     * from the previous one.
     */
    private Paint applyStrokeStyle(Paint targetPaint) {
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(0.0064f);
        targetPaint.setColor(primaryColor);
        targetPaint.setAlpha(255);
        return targetPaint;
    }

    private Paint applyPrimaryFill(Paint targetPaint) {
        targetPaint.setStyle(Paint.Style.FILL);
        targetPaint.setColor(primaryColor);
        targetPaint.setAlpha(255);
        return targetPaint;
    }

    private Paint applyThemeFill(Paint targetPaint) {
        targetPaint.setStyle(Paint.Style.FILL);
        targetPaint.setColor(themeColor);
        targetPaint.setAlpha(255);
        return targetPaint;
    }

    /**
     * Alpha 102 is 40 percent opacity of the theme colour.
     */
    private Paint applyThemeFillTranslucent(Paint targetPaint) {
        targetPaint.setStyle(Paint.Style.FILL);
        targetPaint.setColor(themeColor);
        targetPaint.setAlpha(102);
        return targetPaint;
    }

    /**
     * Alpha 153 is 60 percent opacity of the primary colour.
     */
    private Paint applyPrimaryFillTranslucent(Paint targetPaint) {
        targetPaint.setStyle(Paint.Style.FILL);
        targetPaint.setColor(primaryColor);
        targetPaint.setAlpha(153);
        return targetPaint;
    }

    /**
     * primaryColor and themeColor have to be set before primaryFilter, translucentColor and
     * translucentFilter are derived from them.
     */
    private void initPaints(Context context) {
        primaryColor = getResources().getColor(R.color.qb);
        primaryFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        themeColor = ColorHelper.resolveColor(ColorHelper.getCurrentColorType(), context);
        targetColor = themeColor;
        translucentColor = ColorHelper.blend(themeColor, 102, primaryColor);
        translucentColor = ColorHelper.blend(primaryColor, 153, translucentColor);
        translucentFilter = new PorterDuffColorFilter(translucentColor, PorterDuff.Mode.SRC_IN);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(translucentColor);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Hides the shield and the arcs, leaving only the wave, and redraws the view for a short while.
     */
    public void stopAnimating() {
        scanning = true;
        // The animator's value is unused: it only calls invalidate each frame for 400 ms so the
        // wave-only drawing shows.
        ValueAnimator stopAnimation = ValueAnimator.ofFloat(0, 1);
        stopAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        stopAnimation.setDuration(400).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //do not redraw if circling finished
        if (rotateFraction > 0.98f && securityScanOver) {
            return;
        }

        //prepare bitmaps
        if (shieldBitmap == null) {
            // Bitmaps are created on first draw, and again after recycleBitmaps, at the current
            // viewWidth and viewHeight.
            shieldBitmap = renderVectorBitmap(0.64f, R.drawable.a0j);
        }

        if (waveBitmap == null) {
            waveBitmap = renderVectorBitmap(baseScale, R.drawable.id);
        }

        if (maskBitmap == null) {
            maskBitmap = renderVectorBitmap(0.64f, R.drawable.a0j);
        }

        if (!scanning) {
            // Offscreen layer so the DST_OUT cut below erases only the shields drawn here, not
            // whatever the view sits on.
            canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            //shield pair of the other cycles, drawn below
            if (pulseToggle) {
                // Each copy is scaled about the view centre so it grows in place, translucent copy
                // first and primary copy over it. The pair written by the newest radiate cycle is
                // drawn last: with pulseToggle set the compat pair is newest, so the other pair
                // goes first; with it clear the other pair goes after.
                matrix.setScale(radiateScale, radiateScale, viewWidth / 2, viewHeight / 2);
                bitmapPaint.setColorFilter(translucentFilter);
                canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);
                matrix.setScale(fadeScale, fadeScale, viewWidth / 2, viewHeight / 2);
                bitmapPaint.setColorFilter(primaryFilter);
                canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);
            }

            //shield pair of the cycles started while pulseToggle was set
            matrix.setScale(radiateScaleCompat, radiateScaleCompat, viewWidth / 2, viewHeight / 2);
            bitmapPaint.setColorFilter(translucentFilter);
            canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);
            matrix.setScale(fadeScaleCompat, fadeScaleCompat, viewWidth / 2, viewHeight / 2);
            bitmapPaint.setColorFilter(primaryFilter);
            canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);

            //shield pair of the other cycles, drawn on top
            if (!pulseToggle) {
                matrix.setScale(radiateScale, radiateScale, viewWidth / 2, viewHeight / 2);
                bitmapPaint.setColorFilter(translucentFilter);
                canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);
                matrix.setScale(fadeScale, fadeScale, viewWidth / 2, viewHeight / 2);
                bitmapPaint.setColorFilter(primaryFilter);
                canvas.drawBitmap(shieldBitmap, matrix, bitmapPaint);
            }

            //mask out shield
            maskPaint.setXfermode(dstOutXfermode);
            // DST_OUT with the unscaled shield erases the layer where the shield is opaque,
            // leaving a 0.64-sized hole inside the larger pulsing copies for the arc layer to
            // fill.
            canvas.drawBitmap(shieldBitmap, 0, 0, maskPaint);
            // Cleared at once because maskPaint is also the paint for the arc layer and its draws.
            maskPaint.setXfermode(null);

            //rotating arcs and circles in a new layer
            canvas.saveLayer(0, 0, viewWidth, viewHeight, maskPaint, Canvas.ALL_SAVE_FLAG);
            // Trailing wedge of arcSweep degrees ending at startAngle, across nearly the whole
            // view in translucent theme colour.
            canvas.drawArc(arcRect, startAngle - arcSweep, arcSweep, true, applyThemeFillTranslucent(maskPaint));
            // The same wedge limited to the ring's square, in translucent primary colour.
            canvas.drawArc(ringRect, startAngle - arcSweep, arcSweep, true, applyPrimaryFillTranslucent(maskPaint));
            // One-degree wedge in full theme colour marks the leading edge.
            canvas.drawArc(arcRect, startAngle, 1f, true, applyThemeFill(maskPaint));
            // Ring outline at outerRadius; applyStrokeStyle switches maskPaint to stroke.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, applyStrokeStyle(maskPaint));
            // Filled centre dot of innerRadius.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, applyPrimaryFill(maskPaint));


            //use shield as src (do not color)
            maskPaint.setXfermode(dstInXfermode);
            // DST_IN keeps layer pixels only where the mask shield is opaque, clipping the wedges,
            // ring and dot to the shield outline before restore composites them into the hole.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            //compose the arc layer
            canvas.restore();
        }

        //radiate-striking waves
        strokePaint.setColorFilter(translucentFilter);
        // The wave is drawn outside the layers and even while scanning is set; strokePaint's
        // alpha, faded by the ring stroke animator, lets it vanish.
        matrix.setScale(strokeScale, strokeScale, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(waveBitmap, matrix, strokePaint);

        if (isPreKitKat) {
            ((View) getParent()).invalidate();
        }
    }

    /**
     * Returns a view-sized ARGB bitmap with the vector drawable centred in a square of side
     * minDimension * factor, so drawing it at 0,0 or scaling it about the view centre keeps it
     * centred. For a 400 x 300 view and factor 0.64 the square is 192 px, bounds (104, 54, 296,
     * 246). Bitmap.createBitmap rejects a zero width or height, so the view must have been laid
     * out.
     */
    private Bitmap renderVectorBitmap(float factor, int dest) {
        VectorDrawableCompat shield = VectorDrawableCompat.create(getResources(), dest, null);
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shield.setBounds((int) ((viewWidth - minDimension * factor) / 2), (int) ((viewHeight - minDimension * factor) / 2), (int) ((viewWidth + minDimension * factor) / 2), (int) ((viewHeight + minDimension * factor) / 2));
        shield.draw(canvas);
        return bitmap;
    }

    /**
     * Fields are set to null after recycling so the next onDraw renders fresh bitmaps instead of
     * using recycled ones.
     */
    private void recycleBitmaps() {
        if (shieldBitmap != null) {
            shieldBitmap.recycle();
            shieldBitmap = null;
        }
        if (waveBitmap != null) {
            waveBitmap.recycle();
            waveBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Clearing scanListener first means a sweep end reached after this can no longer call
     * onScanFinished.
     */
    public void cancelAnimations() {
        scanListener = null;
        recycleBitmaps();
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }

        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 400 x 300 view: minDimension 300, halfSize 150, innerRadius 30.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        minDimension = Math.min(viewWidth, viewHeight);
        // minDimension / 2 is integer division before widening, so an odd size loses the half
        // pixel.
        halfSize = minDimension / 2;
        innerRadius = halfSize / 5;

        float circleSize = minDimension * 0.99f;
        // For 400 x 300, circleSize is 297 and arcRect is (51.5, 1.5, 348.5, 298.5).
        arcRect.set((viewWidth - circleSize) / 2, (viewHeight - circleSize) / 2, (viewWidth + circleSize) / 2, (viewHeight + circleSize) / 2);
        baseScale = 0.65599996f;
        // This width is replaced on each frame of the ring stroke animation.
        strokePaint.setStrokeWidth(minDimension * 0.016f);
    }

    public void startScanAnimation() {
        // Only the animated fraction is used; 3,720,000 ms is 3000 sweeps of 1240 ms, and the
        // linear interpolator keeps every sweep the same length.
        rotateAnimator = ValueAnimator.ofFloat(1);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean finishTriggered = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction times 3,720,000 is the elapsed milliseconds; modulo 1240 over 1240 is
                // the position in the current sweep. At 2500 ms: 2500 % 1240 = 20, so
                // rotateFraction is about 0.016.
                rotateFraction = (((animation.getAnimatedFraction() * 1240 * 3000) % 1240) / 1240);
                // 360 degrees per 1240 ms, so the leading edge makes one turn per sweep; at 2500
                // ms startAngle is about -90 + 725.8.
                startAngle = -90 + animation.getAnimatedFraction() * 360 * 3000;
                // Triangle shape: 0.25 and 0.75 both give 60 degrees, 0.5 gives the 120 peak.
                if (rotateFraction < 0.5) {
                    arcSweep = 2 * rotateFraction * 120;
                } else {
                    arcSweep = 2 * (1 - rotateFraction) * 120;
                }
                // Grows from 0 to 0.35 of the width over a sweep, or shrinks when ringReversed;
                // for width 400 at fraction 0.5 the radius is 70.
                outerRadius = (ringReversed ? (1 - rotateFraction) : rotateFraction) * (viewWidth * 0.7f / 2);
                ringRect.set(getWidth() / 2 - outerRadius, getWidth() / 2 - outerRadius, getWidth() / 2 + outerRadius, getWidth() / 2 + outerRadius);

                // finishTriggered is set on the first frame above 0.97 and cleared by any frame at
                // or below 0.98; each time it fires the ring direction flips.
                if (rotateFraction > 0.97f && !finishTriggered) {
                    finishTriggered = true;
                    ringReversed = !ringReversed;
                    // The finish is reported only after setSecurityScanOver(true), and the
                    // rotation is then cancelled so no further sweeps run.
                    if (securityScanOver) {
                        if (scanListener != null) {
                            scanListener.onScanFinished();
                        }
                        if (rotateAnimator != null) {
                            rotateAnimator.removeAllListeners();
                            rotateAnimator.cancel();
                        }
                    }
                } else if (rotateFraction <= 0.98) {
                    finishTriggered = false;
                }
                invalidate();
            }
        });
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(3720000).start();
        // The radiating shields and the one-shot wave start together with the rotation.
        startRadiateAnimation();
        startRingStrokeAnimation();
    }

    /**
     * Runs one radiate cycle and schedules the next 1240 ms later, matching the sweep length; the
     * chain ends only when the context is an HSAppCompatActivity that is finishing, and a failure
     * in that check is ignored. Each cycle runs 1640 ms, longer than the gap, so two cycles
     * overlap, which is why consecutive cycles write alternate scale pairs.
     */
    private void startRadiateAnimation() {
        Context context = getContext();
        if (context instanceof HSAppCompatActivity) {
            try {
                HSAppCompatActivity appCompatActivity = (HSAppCompatActivity) context;
                if (appCompatActivity.isFinishing()) {
                    Logger.d("DevLog", "startRadiateShieldAnimation isFinishing return");
                    return;
                }
            } catch (Exception e) {

            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Flipping before the next run makes the new cycle write the other scale pair.
                pulseToggle = !pulseToggle;
                startRadiateAnimation();
            }
        }, 1240);

        // Captured so this cycle keeps writing its own pair after pulseToggle flips.
        final boolean pulse = pulseToggle;
        ValueAnimator radiate = ValueAnimator.ofFloat(0, 1);
        radiate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                if (pulse) {
                    // From 1.025 at value 0 to 1.48 * 1.025, about 1.517, at value 1, with
                    // baseScale 0.656.
                    radiateScaleCompat = (1f + 0.48f * scale) * (baseScale / 0.64f);
                } else {
                    radiateScale = (1f + 0.48f * scale) * (baseScale / 0.64f);
                }
            }
        });
        radiate.setInterpolator(new ScanInterpolator());
        radiate.setDuration(1640).start();

        ValueAnimator fade = ValueAnimator.ofFloat(0, 1);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                if (pulse) {
                    // (1.517 - 1) * (1 - value) + 1; since the animator is played with reverse(),
                    // value runs from 1 down to 0 and the scale grows from 1 to about 1.517, e.g.
                    // 1.259 at value 0.5.
                    fadeScaleCompat = ((baseScale * 1.48f / 0.64f - 1) * (1 - scale) + 1);
                } else {
                    fadeScale = ((baseScale * 1.48f / 0.64f - 1) * (1 - scale) + 1);
                }
            }
        });
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both scales of this cycle's pair return to 1.025 once the fade ends, which puts
                // the 0.64 shield at its 0.656 resting size.
                if (pulse) {
                    radiateScaleCompat = baseScale / 0.64f;
                    fadeScaleCompat = baseScale / 0.64f;
                } else {
                    radiateScale = baseScale / 0.64f;
                    fadeScale = baseScale / 0.64f;
                }
            }
        });
        fade.setInterpolator(new ScanInterpolator());
        fade.setDuration(1640).setStartDelay(120);
        // reverse() both starts the animator and plays it from end to start.
        fade.reverse();
    }

    /**
     * One-shot: started once per startScanAnimation and not rescheduled.
     */
    private void startRingStrokeAnimation() {
        final ValueAnimator ringStroke = ValueAnimator.ofFloat(0, 1);
        ringStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                // Wave scale grows from 1 to 1.48 while width and alpha fall to zero; at value 0.5
                // the scale is 1.24 and alpha 127.
                strokeScale = (1f + 0.48f * scale);
                strokePaint.setStrokeWidth((1 - scale) * baseScale * 0.016f);
                strokePaint.setAlpha((int) ((1 - scale) * 255));
            }
        });
        ringStroke.setInterpolator(new ScanInterpolator());
        ringStroke.setDuration(1640).start();
    }


    /**
     * Does nothing when the colour equals the last target; otherwise the fade restarts from the
     * current themeColor, which may already be mid-fade.
     */
    public void setTargetSecurityColor(int targetColor) {
        if (this.targetColor != targetColor) {
            this.targetColor = targetColor;
            if (colorAnimator != null) {
                // The old fade is stopped so two animators never write themeColor at once.
                colorAnimator.cancel();
                colorAnimator.removeAllUpdateListeners();
            }
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), themeColor, targetColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    themeColor = (int) animation.getAnimatedValue();
                    translucentColor = ColorHelper.blend(themeColor, 102, primaryColor);
                    translucentColor = ColorHelper.blend(primaryColor, 153, translucentColor);
                    // A new filter per frame because each PorterDuffColorFilter is built with a
                    // fixed colour; primaryFilter stays as it is.
                    translucentFilter = new PorterDuffColorFilter(translucentColor, PorterDuff.Mode.SRC_IN);
                    bitmapPaint.setColor(translucentColor);
                    invalidate();
                }
            });
            colorAnimator.setDuration(700).start();
        }
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Called from the rotation animator's update callback when a sweep ends after the scan was
     * marked over.
     */
    public interface ScanListener {
        void onScanFinished();
    }
}
