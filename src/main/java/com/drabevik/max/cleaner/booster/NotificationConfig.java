/*
 * A mutable holder for a notification's icon resource, title, style and priority, whose setters
 * return this so calls can chain. The defaults are icon 0, a null title, style 0 and priority 2.
 * Nothing here validates the values.
 */
package com.drabevik.max.cleaner.booster;

public class NotificationConfig {
    private int iconRes;
    private CharSequence title = null;
    private int style  = 0;
    private int priority = 2;

    public int getPriority() {
        return priority;
    }

    public int getStyle() {
        return style;
    }

    public NotificationConfig setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public NotificationConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public NotificationConfig setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }
}
