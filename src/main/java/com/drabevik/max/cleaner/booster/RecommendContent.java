/*
 * Contract for recommended content: validity check, view creation and release.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface RecommendContent extends ContentBase {
    boolean isValid();
    void release();
    View createView(AdClickCallback callback);
}
