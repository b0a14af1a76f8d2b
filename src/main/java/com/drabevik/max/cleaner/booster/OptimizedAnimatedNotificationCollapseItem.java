package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;

import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationBaseItem;
import com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem.OptimizedAnimatedNotificationCollapseItemGroup;

/**
 * One notification row of the guide's collapse: it slides up into the header and fades out. When
 * it has gone the listener hears its index; after the last row the listener hears the end.
 */
public class OptimizedAnimatedNotificationCollapseItem extends OptimizedAnimatedNotificationBaseItem {

    public interface OnItemCollapseFinishListener {
        void onItemCollapsed(int index);
    }

    private OnItemCollapseFinishListener listener;

    public OptimizedAnimatedNotificationCollapseItem(Context context, int iconImageResource) {
        super(context, iconImageResource);
    }

    public void setOnItemCollapseFinishListener(OnItemCollapseFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Row i moves up to dstTransY above the group's top, 100 ms after row i - 1.
     */
    public Animator createCollapseAnimator(final int index, int dstTransY) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationY", 0, dstTransY - getTop()),
                PropertyValuesHolder.ofFloat("alpha", 1, 0));
        animator.setDuration(300);
        animator.setStartDelay(index * 100L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener == null) {
                    return;
                }
                listener.onItemCollapsed(index);
                if (index == OptimizedAnimatedNotificationCollapseItemGroup.iconResIds.length - 1) {
                    if (listener instanceof NotificationCollapseAnimation.Listener) {
                        ((NotificationCollapseAnimation.Listener) listener).onCollapseEnd();
                    } else if (listener instanceof NotificationCollapseAnimator.CollapseListener) {
                        ((NotificationCollapseAnimator.CollapseListener) listener).onCollapseFinished();
                    }
                }
            }
        });
        return animator;
    }
}
