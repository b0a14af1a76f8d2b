package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveals of a view around (centerX, centerY) that draw the view in the given layer type
 * (View.LAYER_TYPE_SOFTWARE or LAYER_TYPE_HARDWARE) while they run.
 */
public class CircularRevealAnimators {

    public static Animator createCircularReveal(final View view, int centerX, int centerY, float startRadius, float endRadius, final int layerType) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        final int originalLayerType = view.getLayerType();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(originalLayerType, null);
            }
        });
        return animator;
    }
}
