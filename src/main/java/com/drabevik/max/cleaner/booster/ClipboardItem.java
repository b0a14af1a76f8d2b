package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

public class ClipboardItem {
    public long id;
    public String text;
    public long time;
    public boolean selected;

    public ClipboardItem() {
    }

    /**
     * Stamps the creation time in milliseconds. A new item always starts unselected.
     */
    public ClipboardItem(String text) {
        this.text = text;
        this.time = System.currentTimeMillis();
        this.selected = false;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the text only. An empty item never equals anything, including itself.
        if (o instanceof ClipboardItem) {
            return !isEmpty() && text.equals(((ClipboardItem) o).text);
        }
        return false;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
