/*
 * Subclasses ViewTransformHelper so that each overridden getter wraps the given view in a new
 * object on every call.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

class ContentViewHolderFactory extends ViewTransformHelper {
    @Override
    public SafeBoxMarker getAnimatorCompat(View view) {
        return new WindowIdWrapper(view);
    }

    @Override
    public OverlayHost getViewCompat(View view) {
        return new ViewOverlayWrapper(view);
    }
}
