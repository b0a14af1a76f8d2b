package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * A circular reveal of a view from (centerX, centerY), with the view on the given layer type while
 * it runs; null before Android L.
 */
public class CircularRevealUtils {

    public static Animator createCircularReveal(final View view, int centerX, int centerY, float startRadius, float endRadius, final int layerType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        final int previousLayerType = view.getLayerType();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(previousLayerType, null);
            }
        });
        return animator;
    }
}
