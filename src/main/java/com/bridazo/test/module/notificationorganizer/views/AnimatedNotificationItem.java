package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A notification row of the organizer's animations, inflated from the given layout. Subclasses
 * give its exit animation.
 */
public abstract class AnimatedNotificationItem extends FrameLayout {

    protected View contentView;

    public AnimatedNotificationItem(Context context, int notificationLayout) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(notificationLayout, this, false);
        addView(contentView);
    }

    /**
     * Lets the row's animations draw outside its bounds.
     */
    protected void init() {
        setClipChildren(false);
    }

    protected abstract Animator createExitAnimator(int colorFrom, int colorTo);
}
