/*
 * A button that draws its own centered label from string a03 instead of its text. While its
 * animation set runs, it also draws a circle growing from the center inside a rounded clip and
 * bobs up and down. onSizeChanged builds the clip path and the largest radius that onDraw and the
 * ripple updates read. startAnimation builds and runs the set, and cancelAnimation stops it.
 * setRepeatCount only affects sets built after it.
 */
package com.bridazo.test.module.junknotification.homepage.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;

public class WaterRippleAnimatedButton extends AppCompatButton {
    private Paint textPaint;
    private float rippleRadius;
    private RectF bounds;
    private Path clipPath;
    private float maxRadius;

    private static final float DEFAULT_DP = DimensionUtils.dpToPx(4);
    /**
     * Eight values: an x and a y radius for each of the four corners, all 4 dp.
     */
    private static final float[] cornerRadii = new float[]{DEFAULT_DP, DEFAULT_DP, DEFAULT_DP, DEFAULT_DP, DEFAULT_DP, DEFAULT_DP, DEFAULT_DP, DEFAULT_DP};
    private AnimatorSet rippleAnimatorSet;
    private Paint.FontMetrics fontMetrics;

    /**
     * -1 equals ValueAnimator.INFINITE, so by default both animators repeat forever.
     */
    private int repeatCount = -1;

    public WaterRippleAnimatedButton(Context context) {
        super(context);
        clipPath = new Path();
        initPaint();
    }

    public WaterRippleAnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        initPaint();
    }

    public WaterRippleAnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        initPaint();
    }

    private void initPaint() {
        rippleRadius = 0;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DimensionUtils.spToPx(18));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }

        fontMetrics = textPaint.getFontMetrics();
        bounds = new RectF(0, 0, 0, 0);
    }

    public void cancelAnimation() {
        if (rippleAnimatorSet != null) {
            rippleAnimatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip and ripple apply only while the set runs, so after a cancel only the label is
        // drawn. The clip is never restored, so during the run the label is clipped too.
        if (rippleAnimatorSet != null && rippleAnimatorSet.isRunning()) {
            canvas.clipPath(clipPath);
            textPaint.setColor(getResources().getColor(R.color.jo));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, rippleRadius, textPaint);
        }

        textPaint.setColor(getCurrentTextColor());
        // Centers the text vertically. For example, height 100, top -20 and bottom 5 give 50 + 10
        // - 2.5 = 57.5, cut to a baseline of 57.
        int textY = (int) (getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(DimensionUtils.getString(R.string.a03), getWidth() / 2, textY, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            bounds.set(0, 0, w, h);
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            // Half width plus half height is at least the half-diagonal, so a circle this size
            // covers the corners. For example, 300x50 gives 150 + 25 = 175 against about 152. Zero
            // sizes are skipped and the last path stays.
            maxRadius = (w / 2) + (h / 2);
        }
    }

    public void startAnimation() {
        // A started set is left alone, so repeated calls don't stack animations. After a cancel,
        // isStarted is false and a fresh set is built.
        if (rippleAnimatorSet == null || !rippleAnimatorSet.isStarted()) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The radius reaches maxRadius at fraction 0.4; at 0.2 it is half. It then
                    // holds near that size until 0.9 and drops to 0 for the last tenth of each
                    // cycle, 100 of the 1000 ms.
                    if (animation.getAnimatedFraction() < 0.4f) {
                        rippleRadius = maxRadius * animation.getAnimatedFraction() * 2.5f;
                    }
                    if (rippleRadius > 0 && animation.getAnimatedFraction() >= 0.9f) {
                        rippleRadius = 0;
                    }
                    invalidate();
                }
            });
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());

            // Rises by dimension ca and returns within each cycle. The set's duration gives both
            // animators 1000 ms, so the bounce and the ripple stay in step.
            PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat("translationY", 0, -1 * (int) getResources().getDimension(R.dimen.ca), 0);
            ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(this, transYHolder);
            transAnimator.setInterpolator(new LinearInterpolator());
            transAnimator.setRepeatCount(repeatCount);
            transAnimator.setRepeatMode(ValueAnimator.RESTART);

            rippleAnimatorSet = new AnimatorSet();
            rippleAnimatorSet.playTogether(transAnimator, animator);
            rippleAnimatorSet.setDuration(1000);
            rippleAnimatorSet.start();
        }
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }
}
