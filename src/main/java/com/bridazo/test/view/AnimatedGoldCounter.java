/*
 * Holds the current amount and reports each change to one listener. setValue reports it at once,
 * and animateTo reports it frame by frame through a one-second ValueAnimator; each of them first
 * cancels a count that is still running.
 */
package com.bridazo.test.view;

import android.animation.ValueAnimator;

/**
 * A gold amount shown through its listener: set at once, or counted up (or down) to a new value.
 */
public class AnimatedGoldCounter {

    public interface ValueListener {
        void onValueChanged(int amount);
    }

    private static final long DURATION = 1000;

    private final ValueListener listener;
    private ValueAnimator animator;
    private int value;

    public AnimatedGoldCounter(ValueListener listener) {
        this.listener = listener;
    }

    public void setValue(int amount) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        value = amount;
        listener.onValueChanged(amount);
    }

    public void animateTo(int amount) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from value, the last amount reported, so an interrupted count resumes from what
        // is on screen: at 150 during a count from 100 to 200, animateTo(300) counts from 150 to
        // 300.
        animator = ValueAnimator.ofInt(value, amount);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (int) animation.getAnimatedValue();
                listener.onValueChanged(value);
            }
        });
        animator.start();
    }
}
