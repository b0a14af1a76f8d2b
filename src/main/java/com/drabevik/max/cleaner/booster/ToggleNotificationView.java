/*
 * Contract the toggle manager uses to build and later refresh notification content.
 */
package com.drabevik.max.cleaner.booster;

import android.widget.RemoteViews;

public interface ToggleNotificationView {
    void refresh();
    RemoteViews createRemoteViews();
}
