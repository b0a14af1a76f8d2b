/*
 * Mutable base for native ads, holding a media view, an extras Bundle, a click handler, and flags
 * that let an ad take over impression recording and click handling. Subclasses add the ad's text
 * and images. The view-tracking and click methods here are empty hooks that do nothing unless a
 * subclass overrides them.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

@DynamiteKeep
public class NativeAdBase {
    protected View mediaView;
    /**
     * Created with the object, so getExtras never returns null, and every caller gets and may
     * change this same Bundle.
     */
    protected Bundle extras = new Bundle();
    protected boolean overrideImpressionRecording;
    protected boolean overrideClickHandling;
    /**
     * No method here sets overrideImage or adChoicesView, so they stay false and null; mediaView
     * is protected so a subclass can assign it.
     */
    private boolean overrideImage;
    private View adChoicesView;
    private ClickHandler clickHandler;

    public View getMediaView() {
        return this.mediaView;
    }

    public boolean hasOverrideImage() {
        return this.overrideImage;
    }

    /**
     * Empty by default; subclasses override it.
     */
    public void prepareAdView() {
    }

    public final View getAdChoicesView() {
        return this.adChoicesView;
    }

    public final ClickHandler getClickHandler() {
        return this.clickHandler;
    }

    public void untrackView(View view) {
    }

    public final void setOverrideImpressionRecording(boolean config) {
        this.overrideImpressionRecording = config;
    }

    public final boolean getOverrideImpressionRecording() {
        return this.overrideImpressionRecording;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public void trackView(View view) {
    }

    /**
     * Deprecated empty hook for handling a click on a view.
     */
    @Deprecated
    public void handleClick(View view) {
    }

    /**
     * Empty by default; it receives the container view plus two maps from names to views, one for
     * asset views and one for non-asset views.
     */
    public void trackViews(View view, Map<String, View> assetViews, Map<String, View> nonAssetViews) {
    }

    public final void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public final void setOverrideClickHandling(boolean config) {
        this.overrideClickHandling = config;
    }

    public final boolean getOverrideClickHandling() {
        return this.overrideClickHandling;
    }
}
