/*
 * Adapts a View's overlay to OverlayHost. The overlay is captured once in the constructor, and add
 * and remove pass drawables straight to it.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements OverlayHost {
    private final ViewOverlay overlay;

    ViewOverlayWrapper(View view) {
        overlay = view.getOverlay();
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }
}
