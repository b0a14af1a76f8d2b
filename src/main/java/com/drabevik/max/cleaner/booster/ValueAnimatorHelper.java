/*
 * Animates a long value over a fixed duration, from wherever the last animation left it to a
 * target, reporting start, each frame and end to one listener. currentValue is updated on every
 * frame and becomes the start of the next animateTo, so interrupted runs carry on from their last
 * value. For example, if animateTo(100) is cut off at 40, a following animateTo(200) runs from 40
 * to 200.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class ValueAnimatorHelper {
    private ValueAnimator animator;
    private final long duration;
    private long currentValue;
    private AnimationListener listener;

    public interface AnimationListener {
        void onStart();

        void onUpdate(long value);

        void onEnd(int resultCode);
    }

    public ValueAnimatorHelper(long duration, AnimationListener listener) {
        this.duration = duration;
        this.listener = listener;
    }

    /**
     * Listeners are removed before cancel because ValueAnimator.cancel also fires onAnimationEnd;
     * this way a superseded animation never reports onEnd.
     */
    public void cancel() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void animateTo(long endValue) {
        animateTo(endValue, false, 0);
    }

    /**
     * endCode reaches onEnd only when this run ends without a later cancel. The listener is called
     * with no null check, so it must not be null.
     */
    public void animateTo(long endValue, final boolean isEnd, final int endCode) {
        cancel();

        animator = ValueAnimator.ofObject(new LongEvaluator(), currentValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (Long) animation.getAnimatedValue();
                listener.onUpdate(currentValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(endCode);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }
        });
        animator.start();
    }
	
}
