/*
 * Mutable holder for the details of one posted notification. Two instances are equal when their
 * postTime fields match, and no other field is compared.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

public class NotificationInfo {

    public String key;

    public String title;

    public String packageName;

    public long postTime;

    public Notification notification;

    public PendingIntent contentIntent;

    public Drawable appIcon;

    public String appName;

    public String tickerText;

    public int importance;

    public long time;

    public String contentText;

    public String category;

    public NotificationInfo() {
    }

    /**
     * This constructor sets time but not postTime, so instances built with it keep postTime 0.
     */
    public NotificationInfo(String key, long time, Notification notification) {
        this.key = key;
        this.notification = notification;
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Two instances with different keys but the same postTime are equal, and all instances
        // still at postTime 0 are equal to each other.
        return obj instanceof NotificationInfo
                && this.postTime == ((NotificationInfo) obj).postTime;
    }
}
