/*
 * Callback for show, hide and layout events; the layout event carries top, height, total height
 * and tab count.
 */
package com.drabevik.max.cleaner.booster;

public interface ViewLayoutListener {
    void onShow();

    void onLayout(int top, int height, int totalHeight, int tabCount);

    void onHide();
}
