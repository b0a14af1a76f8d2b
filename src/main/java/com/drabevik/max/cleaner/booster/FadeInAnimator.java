/*
 * Fades a view in from transparent to opaque over 300 ms, clearing any running animation first;
 * ImageRequestFactory attaches it to each image request.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;

class FadeInAnimator implements ViewPropertyAnimation.Animator {
    FadeInAnimator() {
    }

    @Override
    public void animate(View view) {
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300L);
        view.startAnimation(animation);
    }
}
