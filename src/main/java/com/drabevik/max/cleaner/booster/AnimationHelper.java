package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Animators for list rows that scroll into view or appear as a group expands: they scale up,
 * fade in or slide in from the left.
 */
public class AnimationHelper {

    /** The row grows from scaleFrom of its size to full size. */
    public static void addItemAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float scaleFrom) {
        view.setScaleX(scaleFrom);
        view.setScaleY(scaleFrom);
        animators.add(ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1f));
        animators.add(ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1f));
    }

    /** The row fades in from alphaFrom to opaque. */
    public static void addFadeInAnimators(List<Animator> animators, View view, RecyclerView recyclerView, float alphaFrom) {
        view.setAlpha(alphaFrom);
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alphaFrom, 1f));
    }

    /** The row slides in from the left, from widthFraction of the list's width away. */
    public static void addSlideInAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float widthFraction) {
        float from = -recyclerView.getLayoutManager().getWidth() * widthFraction;
        view.setTranslationX(from);
        animators.add(ObjectAnimator.ofFloat(view, "translationX", from, 0f));
    }
}
