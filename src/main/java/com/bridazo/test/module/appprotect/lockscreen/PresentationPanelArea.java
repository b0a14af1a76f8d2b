/*
 * Builds the panel in code: an icon, a name and a container for extra content, whose visibility
 * init sets. Ad and content are kept in two fields. The current page is derived from whether an ad
 * is held, and the page listener hears it on init and whenever an ad is set. clearAd releases the
 * ad, and stop, destroy and release all go through it.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.NormalAd;

/**
 * Lower panel of the lock screen: the locked app's icon and name, and below them an ad or content
 * when there is one.
 */
public class PresentationPanelArea extends LinearLayout {
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    private final ImageView iconView;
    private final TextView nameView;
    private final LinearLayout contentView;
    private OnPageChangeListener pageChangeListener;
    /**
     * Held until clearAd releases it and drops the reference.
     */
    private NormalAd normalAd;
    /**
     * Only stored here; it counts toward hasContent but nothing in this class draws it.
     */
    private Object content;

    public PresentationPanelArea(Context context) {
        this(context, null);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        // The icon is 56 dp square: 112 pixels at density 2.0.
        int iconSize = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView = new LinearLayout(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(Activity activity, OnPageChangeListener listener, boolean showContent) {
        pageChangeListener = listener;
        contentView.setVisibility(showContent ? VISIBLE : GONE);
        if (pageChangeListener != null) {
            // Reports the current page at once, so the listener starts in step with the panel.
            pageChangeListener.onPageSelected(getAdsPagerCurrentItem());
        }
    }

    /**
     * 0 while the app info page is in front, 1 while an ad or content is shown.
     */
    public int getAdsPagerCurrentItem() {
        return normalAd != null ? 1 : 0;
    }

    public void startContentAnimation(Animation animation) {
        // One Animation object runs on both views, so the icon and the name move together.
        iconView.startAnimation(animation);
        nameView.startAnimation(animation);
    }

    public void setAppInfo(Drawable icon, String appLabel) {
        iconView.setImageDrawable(icon);
        nameView.setText(appLabel);
    }

    public void setAppNameColor(int color) {
        nameView.setTextColor(color);
    }

    public void showRecommendContent(Object data) {
        content = data;
    }

    public void showDefaultContent() {
        content = null;
        // Empties the container but leaves any held ad in place.
        contentView.removeAllViews();
    }

    public boolean hasContent() {
        // True when either recommended content or an ad is held.
        return content != null || normalAd != null;
    }

    public void showNormalAd(NormalAd ad, boolean animate) {
        normalAd = ad;
        if (pageChangeListener != null) {
            // Setting an ad reports page 1; setting null reports page 0.
            pageChangeListener.onPageSelected(getAdsPagerCurrentItem());
        }
    }

    public void clearAd() {
        if (normalAd != null) {
            // The ad is released before the reference is dropped. The null check makes repeated
            // calls do nothing.
            normalAd.release();
            normalAd = null;
        }
    }

    public void onActivityStop() {
        clearAd();
    }

    public void destroyAd() {
        clearAd();
    }

    public void release() {
        clearAd();
        // Clears both the ad and the content. The page listener is kept.
        content = null;
    }
}
