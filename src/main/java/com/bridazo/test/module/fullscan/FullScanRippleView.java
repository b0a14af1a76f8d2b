/*
 * Draws one translucent white disc that grows from the view's centre to half its shorter side
 * while fading out, restarting every 1.5 s until stopped. progress carries the animation fraction
 * to onDraw. A value of -1 means no ripple, and stopRipple and detaching both set it.
 */
package com.bridazo.test.module.fullscan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that spreads out from the centre of the view and fades, over and over, behind a home
 * screen button while it invites a tap.
 */
public class FullScanRippleView extends View {
    private static final long RIPPLE_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator rippleAnimator;
    /**
     * -1 means no ripple, and onDraw then draws nothing; while the animator runs, it goes from 0
     * to 1.
     */
    private float progress = -1;

    public FullScanRippleView(Context context) {
        super(context);
    }

    public FullScanRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScanRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the ripple after startDelay ms. */
    public void startRipple(long startDelay) {
        // Stops any running ripple first so only one animator updates progress.
        stopRipple();
        rippleAnimator = ValueAnimator.ofFloat(0, 1);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.setStartDelay(startDelay);
        // Runs until stopRipple or a detach; the start delay applies only before the first cycle,
        // and each repeat begins again at 0.
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    public void stopRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        // Resetting and redrawing clears the last ripple frame at once.
        progress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Setting the colour resets alpha to 255, so setAlpha has to come after it.
        paint.setColor(Color.WHITE);
        // Alpha falls from 127 at the start to 0 at the end; at progress 0.5 it is 63, and the
        // radius is half the maximum.
        paint.setAlpha((int) (255 * (1 - progress) * 0.5f));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
    }
}
