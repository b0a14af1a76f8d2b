/*
 * Provides a done-page entrance showing a title and subtitle with no animation, optionally pushing
 * the title down on screens taller than a 360:640 ratio. onDetach, while isCancelled is still
 * false, stores a refresh runnable and reports onEntranceShown; onAttach sets isCancelled, which
 * makes onDetach and refresh do nothing. refresh applies the title shift and reports
 * onEntranceClicked at most once, and onDestroy runs the stored runnable if refresh has not
 * already cleared it.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;

public class EntranceStaticView extends LinearLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private EntranceClickListener entranceListener;
    private boolean isCancelled;
    private boolean hasAnimatedIn;
    private Runnable pendingStart;
    /**
     * Field initializers run before each constructor body, so the first three constructors pass
     * false to init; only the boolean constructor passes its own value.
     */
    private boolean shiftForScreen = false;

    public EntranceStaticView(Context context) {
        super(context);
        init(context, shiftForScreen);
    }

    public EntranceStaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, shiftForScreen);
    }

    public EntranceStaticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, shiftForScreen);
    }

    public EntranceStaticView(Context context, boolean shiftForScreen) {
        super(context);
        init(context, shiftForScreen);
    }

    private void init(Context context, boolean shiftForScreen) {
        inflate(context, R.layout.pt, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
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
        // hasAnimatedIn is never reset, so the margin is added only once however often refresh is
        // called.
        if (!isCancelled && !hasAnimatedIn) {
            pendingStart = null;
            hasAnimatedIn = true;
            if (shiftForScreen) {
                ((LayoutParams)titleView.getLayoutParams()).topMargin += (DimensionUtils.getScreenHeight() - DimensionUtils.getScreenWidth() * 640 / 360) / 3;
                // Changing layout params alone does not re-lay out the view; requestLayout makes
                // the new margin take effect.
                titleView.requestLayout();
            }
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
        subtitleView.setText(title);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onDestroy() {
        // Runs the stored refresh once and clears it, so a repeated onDestroy has no effect.
        if (pendingStart != null) {
            pendingStart.run();
            pendingStart = null;
        }
    }
}
