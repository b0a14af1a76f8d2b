package com.drabevik.max.cleaner.booster;

/**
 * Callbacks of the cleaned done page's collapse.
 */
public class NotificationCollapseAnimator {

    public interface CollapseListener extends OptimizedAnimatedNotificationCollapseItem.OnItemCollapseFinishListener {
        void onCollapseFinished();
    }
}
