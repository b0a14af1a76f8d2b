package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * A displayable content; release frees what createView acquired.
 */
public interface ContentCard extends ContentBase, ContentStyleTwoProvider {
    /**
     * Create the content root View; contents write it for a ContentListener or for any
     * AdClickCallback (the other form follows).
     *
     * @return The created view
     */
    @Override
    default View createView(ContentListener contentCardListener) {
        return createView((AdClickCallback) contentCardListener);
    }

    void onShow();

    /**
     * Release all owned resources
     */
    void release();
}
