/*
 * Builds a native ad card in code, puts it into a screen's container and passes the ad's click and
 * view events to an optional listener. showNativeAd first sets the listener on the ad, then builds
 * the card with createAdView, swaps it into the container and only then fills it from the ad. As a
 * result, the views are already attached when the native ad is bound to them.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

/**
 * Puts a loaded native ad on screen in the plain card layout (icon, title, body, action) and
 * reports its view and clicks to the screen's listener.
 */
public class AdHelper {

    /**
     * Every callback has an empty default, so a screen overrides only the events it needs.
     */
    public interface AdEventListener {
        default void onAdClicked() {
        }

        default void onAdViewed() {
        }

        default void onAdDisplayed() {
        }

        default void onRefreshRequested() {
        }
    }

    /**
     * Lays out a horizontal row: a 120 by 120 pixel icon, a text column that takes all remaining
     * width through its weight of 1, and an action button. The container is told which view plays
     * each role so that fillNativeAd can bind them.
     */
    public static NativeAdContainerView createAdView(LoadedNativeAd ad) {
        Context context = HSApplication.getContext();
        NativeAdContainerView containerView = new NativeAdContainerView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        AcbNativeAdIconView iconView = new AcbNativeAdIconView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(120, 120));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        TextView bodyView = new TextView(context);
        texts.addView(titleView);
        texts.addView(bodyView);
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button actionView = new Button(context);
        content.addView(actionView);
        containerView.setContentView(content);
        containerView.setAdIconView(iconView);
        containerView.setAdTitleView(titleView);
        containerView.setAdBodyView(bodyView);
        containerView.setAdActionView(actionView);
        return containerView;
    }

    public static void showNativeAd(LoadedNativeAd ad, ViewGroup container, final AdEventListener listener) {
        if (ad == null || container == null) {
            return;
        }
        // With no listener, null is set on the ad instead of a wrapper.
        ad.setHelperListener(listener == null ? null : new NativeAd.NativeAdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdViewed() {
                // One view event is reported twice, as viewed and as displayed, so a listener that
                // overrides either callback hears it.
                listener.onAdViewed();
                listener.onAdDisplayed();
            }
        });
        NativeAdContainerView adView = createAdView(ad);
        // Drops whatever the container held before, so repeated calls leave a single card.
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        adView.fillNativeAd(ad.getNativeAd(), ad.getAppPlacement());
    }
}
