/*
 * Draws a simple robot from the view's width and height, then animates the whole view in one of
 * two ways. The hello animation fades the robot in and rocks it side to side, then tells an
 * optional listener the robot is ready. The end animation tilts it forward about the horizontal
 * axis. Both pivot at the bottom centre and share one AnimatorSet field. Starting either one, or
 * detaching from the window, cancels whichever set is running, so at most one set drives the
 * view's properties at a time.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small robot that waves hello (then says it is ready) and bows at the end.
 */
public class HelloRobotView extends View {

    /**
     * Called when the hello animation ends normally; a cancelled hello animation does not call it.
     */
    public interface RobotReadyListener {
        void onRobotReady();
    }

    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The set now running, or null; each play method replaces it and cancelAnimation clears it.
     */
    private AnimatorSet animatorSet;

    public HelloRobotView(Context context) {
        this(context, null);
    }

    public HelloRobotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bodyPaint.setColor(Color.WHITE);
        eyePaint.setColor(0xFF3D7DF6);
    }

    public void playHelloAnimation(final RobotReadyListener listener) {
        // Cancelling first keeps an older set from fighting the new one over alpha and rotation.
        cancelAnimation();
        // The pivot at the bottom centre makes the robot rock and bow about its base; it uses the
        // size at the time of the call.
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight());
        ObjectAnimator appear = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        appear.setDuration(200);
        // The keyframes swing 12 degrees each way twice and return to 0, spread evenly over 800
        // ms, so each of the five steps takes 160 ms.
        ObjectAnimator wave = ObjectAnimator.ofFloat(this, "rotation", 0f, -12f, 12f, -12f, 12f, 0f);
        wave.setDuration(800);
        animatorSet = new AnimatorSet();
        // A 200 ms fade-in, then the wave: about one second in all.
        animatorSet.playSequentially(appear, wave);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet.cancel also calls onAnimationEnd, so this flag keeps a cancelled wave
            // (from a new play call or a detach) from reporting the robot ready.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onRobotReady();
                }
            }
        });
        animatorSet.start();
    }

    public void playEndAnimation() {
        cancelAnimation();
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight());
        // Tilts 25 degrees and back over 500 ms; nothing is notified when it ends.
        ObjectAnimator bow = ObjectAnimator.ofFloat(this, "rotationX", 0f, 25f, 0f);
        bow.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.play(bow);
        animatorSet.start();
    }

    /**
     * Does nothing when no set is running; clearing the field makes a second call skip the cancel.
     */
    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The head is a rounded rectangle over the middle 60% of the width and 10% to 55% of the
        // height; at 200x200 it spans 40..160 by 20..110, with a corner radius of 24.
        rect.set(w * 0.2f, h * 0.1f, w * 0.8f, h * 0.55f);
        canvas.drawRoundRect(rect, w * 0.12f, w * 0.12f, bodyPaint);
        // The eyes sit symmetrically at 38% and 62% of the width, with a radius of 6% of the
        // width.
        canvas.drawCircle(w * 0.38f, h * 0.32f, w * 0.06f, eyePaint);
        canvas.drawCircle(w * 0.62f, h * 0.32f, w * 0.06f, eyePaint);
        // The body sits below the head, 40% of the width wide, from 60% to 95% of the height.
        rect.set(w * 0.3f, h * 0.6f, w * 0.7f, h * 0.95f);
        canvas.drawRoundRect(rect, w * 0.08f, w * 0.08f, bodyPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
