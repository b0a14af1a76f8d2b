package com.drabevik.max.cleaner.booster;

/**
 * Callbacks of the junk-notification guide's collapse.
 */
public class NotificationCollapseAnimation {

    public interface Listener extends OptimizedAnimatedNotificationCollapseItem.OnItemCollapseFinishListener {
        void onCollapseEnd();
    }
}
