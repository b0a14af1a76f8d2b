/*
 * Implements AnimatorPauseSupport by passing each call straight to the Animator's own pause,
 * resume and pause-listener methods, which exist from API level 19.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PauseAnimatorImpl
        implements AnimatorPauseSupport {
    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter listener) {
        animator.addPauseListener(listener);
    }

    @Override
    public void pause(Animator animator) {
        animator.pause();
    }

    @Override
    public void resume(Animator animator) {
        animator.resume();
    }
}
