/*
 * Forwards ItemViewListener callbacks to the overlay of a ViewGroup, so the views and drawables it
 * adds are drawn above the group's children. Android overlays do not lay out the views added to
 * them.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayWrapper implements ItemViewListener {


    private final ViewGroupOverlay overlay;

    ViewGroupOverlayWrapper(ViewGroup viewGroup) {
        // The overlay is fetched once here, and every later callback acts on that same overlay.
        this.overlay = viewGroup.getOverlay();
    }

    @Override
    public void onViewAttached(View view) {
        overlay.add(view);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        overlay.remove(background);
    }

    @Override
    public void onViewDetached(View view) {
        overlay.remove(view);
    }

    @Override
    public void setIconDrawable(Drawable newDrawable) {
        overlay.add(newDrawable);
    }
}
