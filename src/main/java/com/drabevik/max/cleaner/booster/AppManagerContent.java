package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * Made by an AppManagerContentFactory and handed out by AppManagerPlacement.createValidContent.
 */
public interface AppManagerContent extends ContentBase {
    View createView(ContentListener listener);

    /**
     * 当Content显示时的回调
     */
    void onDisplayed();
}
