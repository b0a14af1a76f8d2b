/*
 * Provides a done-page entrance whose movingView slides vertically into place when refresh runs,
 * with the title styled through DonePageTextHelper. onDetach, while isCancelled is still false,
 * stores a refresh runnable and reports onEntranceShown; onAttach sets isCancelled, which makes
 * onDetach and refresh do nothing. refresh runs at most once: it optionally adds a screen-height
 * margin to the title, animates movingView and reports onEntranceClicked. onDestroy runs the
 * stored runnable if refresh has not already cleared it.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.DonePageTextHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;

public class EntranceTitleMoveUpView extends PercentRelativeLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private EntranceClickListener entranceListener;
    private boolean isCancelled;
    private boolean hasAnimatedIn;
    private Runnable pendingStart;
    /**
     * Child that refresh animates; its laid-out top is read to compute the end offset.
     */
    private View movingView;
    /**
     * Field initializer runs before constructor bodies, so each constructor here hands init the
     * default false.
     */
    private boolean shiftForScreen = false;

    public EntranceTitleMoveUpView(Context context) {
        super(context);
        init(context, shiftForScreen);
    }

    public EntranceTitleMoveUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, shiftForScreen);
    }

    public EntranceTitleMoveUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, shiftForScreen);
    }

    private void init(Context context, boolean shiftForScreen) {
        inflate(context, R.layout.vc, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        movingView = findViewById(R.id.bah);
        this.shiftForScreen = shiftForScreen;
    }

    @Override
    public void onAttach() {
        isCancelled = true;
    }

    @Override
    public void onDetach() {
        if (!isCancelled) {
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            };

            if (entranceListener != null) {
                entranceListener.onEntranceShown();
            }

        }
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return this;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }


    @Override
    public void refresh() {
        if (!isCancelled && !hasAnimatedIn) {
            pendingStart = null;
            // Set before any work so the slide and listener call happen only on the first passing
            // refresh.
            hasAnimatedIn = true;
            // Logs movingView's top, the value the end offset below depends on.
            Logger.log("lgLog", "get top " + movingView.getTop());
            if (shiftForScreen) {
                ((LinearLayout.LayoutParams)titleView.getLayoutParams()).topMargin += (DimensionUtils.getScreenHeight() - DimensionUtils.getScreenWidth() * 640 / 360) / 3;
                titleView.requestLayout();
            }

            // Slide starts offset down by the tt dimension, whatever movingView's current
            // translation is.
            float moveDistance = getResources().getDimensionPixelSize(R.dimen.tt);
            float startY = moveDistance;
            // End offset puts movingView's top at the p7 dimension: top 300 with p7 120 gives
            // -180, ending 180px above its laid-out place; getTop is 0 before layout, which
            // changes this result.
            float endY = getResources().getDimensionPixelSize(R.dimen.p7) - movingView.getTop() + 0;
            // Translation animates from the start to the end offset over 400 ms, with no delay.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(movingView, "translationY", startY, endY);
            objectAnimator.setDuration(400);
            objectAnimator.start();
            if (entranceListener != null) {
                entranceListener.onEntranceClicked();
            }
        }

    }

    @Override
    public void setEntranceListener(EntranceClickListener listener) {
        this.entranceListener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence title) {
        Logger.log("lgLog", "副标题 " + title);
        subtitleView.setText(title);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        Logger.log("lgLog", "标题 " + title);
        // Title text goes through DonePageTextHelper, which receives the string form of the value.
        titleView.setText(DonePageTextHelper.createStyledTitle(getContext(), String.valueOf(title)));
    }

    @Override
    public void onDestroy() {
        if (pendingStart != null) {
            pendingStart.run();
            pendingStart = null;
        }
    }
}
