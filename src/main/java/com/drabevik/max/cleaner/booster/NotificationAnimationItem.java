/*
 * Animates a notification list item by changing the grey level of its content background and by
 * moving the view vertically. Entrance fades the background from grey 200 to white 255 in 200 ms,
 * then slides the view from its current y to a hidden y in 300 ms. Exit fades back from 255 to 200
 * in 500 ms and does not move the view. Both animations use one helper that rounds the
 * background's corners and rewrites its colour on every frame.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationItem;

public class NotificationAnimationItem extends AnimatedNotificationItem {

    public NotificationAnimationItem(Context context, int notificationLayout) {
        super(context, notificationLayout);
        init();
    }


    private ValueAnimator createColorAnimator(int colorFrom, int colorTo) {
        // The content view's background must be a GradientDrawable or this cast throws. mutate()
        // gives this view its own drawable state, so the colour changes do not reach other views
        // that share the same background resource.
        final GradientDrawable background = (GradientDrawable) contentView.getBackground().mutate();
        background.setCornerRadius(getResources().getDimension(R.dimen.c0));
        ValueAnimator animator = ValueAnimator.ofInt(colorFrom, colorTo);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer color = (Integer) valueAnimator.getAnimatedValue();
                // The animated int is used for red, green and blue alike, so the colour is always
                // a shade of grey; for example, 200 gives rgb(200, 200, 200).
                background.setColor(Color.rgb(color, color, color));
            }
        });
        return animator;
    }

    public Animator createEntranceAnimator(float hiddenY) {
        ValueAnimator backgroundColorAnimator = createColorAnimator(200, 255);
        backgroundColorAnimator.setDuration(200);

        // The start position is read from getY() when the animator is built, not when it starts,
        // so moving the view between building and starting makes it jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "y", getY(), hiddenY);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The slide waits until the colour fade ends, so the whole entrance takes 200 + 300 = 500
        // ms.
        set.playSequentially(backgroundColorAnimator, animator);
        return set;
    }


    @Override
    protected Animator createExitAnimator(int colorFrom, int colorTo) {
        // Exit reverses the entrance colour, from white 255 to grey 200, over a longer 500 ms, and
        // leaves the view's position unchanged.
        ValueAnimator backgroundColorAnimator = createColorAnimator(255, 200);
        backgroundColorAnimator.setDuration(500);
        return backgroundColorAnimator;
    }

}
