/*
 * Provides a done-page entrance that starts fully transparent, with title and subtitle hidden, and
 * fades itself in when refresh runs. onDetach, while isCancelled is still false, stores a refresh
 * runnable and reports onEntranceShown; onAttach sets isCancelled, after which onDetach and
 * refresh do nothing. refresh fades in at most once and reports onEntranceClicked. onDestroy runs
 * the stored runnable if refresh has not yet cleared it.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.DecelerateFadeInterpolator;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;

public class EntranceStaticIconView extends LinearLayout implements EntranceView {
    private TextView subtitleView;
    private TextView titleView;
    private AppCompatImageView iconView;
    private EntranceClickListener entranceListener;
    private boolean isCancelled;
    private boolean hasAnimatedIn;
    /**
     * Holds a refresh call from onDetach until refresh runs or onDestroy fires it.
     */
    private Runnable pendingStart;

    public EntranceStaticIconView(Context context) {
        super(context);
        init(context);
    }

    public EntranceStaticIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EntranceStaticIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.pu, this);
        titleView = (TextView) findViewById(R.id.ats);
        subtitleView = (TextView) findViewById(R.id.att);
        iconView = (AppCompatImageView) findViewById(R.id.atr);

        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        // Whole view begins invisible so the fade in refresh is what reveals it.
        setAlpha(0f);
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
        // hasAnimatedIn is never reset, so repeated refresh calls after the first do nothing.
        if (!isCancelled && !hasAnimatedIn) {
            pendingStart = null;
            hasAnimatedIn = true;
            // Fades this view's alpha from 0 to 1 over 375 ms with the decelerating fade curve.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            alphaAnimator.setDuration(375);
            alphaAnimator.setInterpolator(new DecelerateFadeInterpolator());
            alphaAnimator.start();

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
        // Only non-empty text reveals the subtitle; empty or null text leaves its current
        // visibility unchanged.
        if (!TextUtils.isEmpty(title)) {
            subtitleView.setVisibility(VISIBLE);
        }
        subtitleView.setText(title);
        // Full opacity only when no title is shown; otherwise the 0.54 dimming from setLabelTitle
        // stays.
        if (titleView.getVisibility() == GONE) {
            subtitleView.setAlpha(1.0f);
        }
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        // A non-empty title shows the title and dims the subtitle to 0.54 alpha, and a later
        // setLabelSubtitle keeps that dimming because the title is now visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setAlpha(0.54f);
        }
        titleView.setText(title);
    }

    public void setModuleIcon(String moduleName) {
    }

    @Override
    public void onDestroy() {
        // Runs the stored refresh once and clears it, so refresh is reached even if nothing else
        // called it.
        if (pendingStart != null) {
            pendingStart.run();
            pendingStart = null;
        }
    }
}
