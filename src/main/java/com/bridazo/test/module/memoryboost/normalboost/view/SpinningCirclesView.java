/*
 * Plays a burst of five filled circles that drift toward the view's center while fading in and out
 * and shrinking. initCircles places them at fixed dp positions with alpha 0, so nothing shows
 * until playAnimation runs. playAnimation builds one animator per circle from the measured size
 * and runs them together with staggered delays. Each update writes the circle's position and
 * radius into its CircleState and its alpha into its paint, and onDraw paints whatever those hold.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.drabevik.max.cleaner.booster.CommonUtils;

public class SpinningCirclesView extends View {

    /**
     * Both arrays are indexed by circle number: paint i draws CircleState i.
     */
    private Paint[] circlePaints = new Paint[5];
    private CircleState[] circleStates = new CircleState[5];

    class CircleState {
        float centerX;
        float centerY;
        float radius;

        CircleState(float _centerX, float _centerY, float _radius) {
            centerX = _centerX;
            centerY = _centerY;
            radius = _radius;
        }
    }

    public SpinningCirclesView(Context context) {
        this(context, null);
        initCircles();
    }

    public SpinningCirclesView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initCircles();
    }

    public SpinningCirclesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCircles();
    }

    private ValueAnimator[] createCircleAnimators(long duration) {
        // Each of the three runs lasts a quarter of the total. For 2000 ms that is 500 ms per run,
        // and the last circle starts after a 1000 ms delay.
        long animationOneDuration = (long) (duration * 0.5f);
        ValueAnimator[] circleAnimators = new ValueAnimator[5];
        int totalWidth = getMeasuredWidth();
        int totalHeight = getMeasuredHeight();
        int targetX = totalWidth / 2;
        int targetY = totalHeight / 2;
        for (int i = 0; i < 5; i++) {
            circleAnimators[i] = ValueAnimator
                    .ofFloat(0.0f, 1.0f);
            circleAnimators[i].setStartDelay(250 * i); // staggered start
            circleAnimators[i].setDuration(animationOneDuration / 2);
            // Two repeats give three runs in all. Each restart jumps back to the captured start
            // values.
            circleAnimators[i].setRepeatCount(2);
            circleAnimators[i].setRepeatMode(ValueAnimator.RESTART);
            circleAnimators[i].setInterpolator(new AccelerateDecelerateInterpolator());
            // The start and target are captured once, so every run retraces the same path to the
            // center of the measured size. If the view hasn't been measured, the target is the
            // origin.
            final int deltaX = (int) (targetX - circleStates[i].centerX);
            final int deltaY = (int) (targetY - circleStates[i].centerY);
            final int startX = (int) circleStates[i].centerX;
            final int startY = (int) circleStates[i].centerY;
            final float startRadius = circleStates[i].radius;
            final int index = i;
            circleAnimators[i]
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction();
                            // Alpha rises from 0 to 178 at the midpoint and back to 0 as the sine
                            // completes its half-wave.
                            int alpha = (int) (178.0 * Math.sin(Math.PI * fraction));
                            circlePaints[index].setAlpha(alpha);
                            // move from start to target coordinates
                            circleStates[index].centerX = startX + deltaX * fraction;
                            circleStates[index].centerY = startY + deltaY * fraction;
                            // keep radius constant for a while
                            float speedUpFactor = fraction < .5f ? .5f : fraction;
                            // shrink the radius towards zero
                            circleStates[index].radius = startRadius * (1 - speedUpFactor);
                            // With a start radius of 40 px, the radius is 20 px up to the
                            // midpoint, then 8 px at fraction 0.8 and 0 at the end.
                            invalidate();
                        }
                    });
        }
        return circleAnimators;
    }

    private void initCircles() {
        // In the layout editor nothing is set up, and onDraw returns early to match.
        if (isInEditMode())
            return;
        for (int i = 0; i < 5; i++) {
            circlePaints[i] = new Paint();
            circlePaints[i].setAntiAlias(true);
            circlePaints[i].setDither(true);
            circlePaints[i].setStyle(Paint.Style.FILL);
        }
        for (int i = 0; i < 5; i++) {
            circlePaints[i].setAlpha(0);
        }
        // The start positions and radii are fixed dp values converted to pixels, not derived from
        // the view size.
        circleStates[0] = new CircleState(CommonUtils.dpToPxInt(20),
                CommonUtils.dpToPxInt(40), CommonUtils.dpToPxInt(19));
        circleStates[1] = new CircleState(CommonUtils.dpToPxInt(380),
                CommonUtils.dpToPxInt(40), CommonUtils.dpToPxInt(17));
        circleStates[2] = new CircleState(CommonUtils.dpToPxInt(380),
                CommonUtils.dpToPxInt(240), CommonUtils.dpToPxInt(15));
        circleStates[3] = new CircleState(CommonUtils.dpToPxInt(30),
                CommonUtils.dpToPxInt(240), CommonUtils.dpToPxInt(13));
        circleStates[4] = new CircleState(CommonUtils.dpToPxInt(10),
                CommonUtils.dpToPxInt(180), CommonUtils.dpToPxInt(17));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode())
            return;
        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(circleStates[i].centerX, circleStates[i].centerY,
                    circleStates[i].radius, circlePaints[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both dimensions, so the height follows the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    // Setters, Methods
    public void playAnimation(long totalDuration) {
        // Must run after measure, since createCircleAnimators reads the measured size to find the
        // center.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator[] animateArray = createCircleAnimators(totalDuration);
        animatorSet.playTogether(animateArray);
        animatorSet.start();
    }

    public void setColor(int color) {
        for (int i = 0; i < 5; i++) {
            circlePaints[i].setColor(color);
            // Resetting alpha to 0 keeps the circles hidden until an animation fades them in.
            circlePaints[i].setAlpha(0);
        }
    }
}
