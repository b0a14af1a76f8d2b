/*
 * startFlash runs a ValueAnimator from 0 to 1 over 1.2 s, stores each frame in flashProgress and
 * redraws. onDraw then paints a soft white gradient band over the button's text at a position
 * derived from that progress. A flashProgress of -1 means no band, and each way of stopping
 * returns it to -1: stopFlash, the animator's end, and detaching from the window.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that a band of light sweeps across, left to right, to draw the eye. The sweep repeats
 * repeatCount more times (endless when negative) until it is stopped or flashing is cleared.
 */
public class FlashButton extends AppCompatButton {
    private static final long FLASH_DURATION = 1200;

    /**
     * The field is public, so callers can end the sweep by setting it to false. The next animation
     * frame sees this and cancels the animator, whose end callback then clears the band.
     */
    public boolean flashing;
    /**
     * The default runs without end. A value of 2 gives three passes, since ValueAnimator counts
     * repeats after the first run.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private ValueAnimator flashAnimator;
    private float flashProgress = -1;
    private final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void startFlash() {
        // Any earlier sweep is stopped first, so two animators never drive flashProgress at the
        // same time.
        stopFlash();
        flashing = true;
        flashAnimator = ValueAnimator.ofFloat(0, 1);
        flashAnimator.setDuration(FLASH_DURATION);
        flashAnimator.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!flashing) {
                    animation.cancel();
                    return;
                }
                flashProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flashProgress = -1;
                invalidate();
            }
        });
        flashAnimator.start();
    }

    public void stopFlash() {
        flashing = false;
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator = null;
        }
        flashProgress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlash();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flashProgress < 0 || getWidth() == 0) {
            return;
        }
        // The band is half the button wide and travels from just off the left edge to just off
        // the right one.
        float bandWidth = getWidth() / 2f;
        // With a width of 200 the band is 100 wide: progress 0 places it at -100..0, 0.5 places it
        // centred at 50..150, and 1 places it at 200..300, just past the right edge.
        float left = -bandWidth + flashProgress * (getWidth() + bandWidth);
        flashPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[]{0x00ffffff, 0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), flashPaint);
    }
}
