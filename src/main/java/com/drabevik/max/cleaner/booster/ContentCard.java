package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * A displayable content; release frees what createView acquired.
 */
public interface ContentCard extends ContentBase {
    /**
     * Create the content root View
     *
     * @return The created view
     */
    View createView(ContentListener contentCardListener);

    void onShow();

    /**
     * Release all owned resources
     */
    void release();
}
