/*
 * Plays a flash-circle effect while the label fades in, then slides the label down as its exit.
 * onDetach, unless cancelled, starts the label's slide-up-and-fade and the flash circle together,
 * both delayed 600ms. When the circle's animation ends, the circle is hidden, pendingExit is
 * stored and onEntranceShown is reported. refresh runs the exit only once and reports
 * onEntranceClicked as the exit animator starts. onDestroy runs any stored pendingExit, so the
 * exit happens even if refresh was never called.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SlideInterpolator;
import com.bridazo.test.module.donepage.view.FlashCircleView;

public class EntranceFlashCircleView extends FrameLayout implements EntranceView {

    private FlashCircleView flashCircleView;

    private TextView titleView;
    private TextView subtitleView;
    private View containerView;

    private EntranceClickListener entranceListener;

    // Once cancelled, no further animations or listener callbacks run.
    private boolean cancelled;
    /**
     * Makes refresh one-shot, so any call after the first returns at once.
     */
    private boolean exitStarted;
    /**
     * Set when the flash finishes and cleared when refresh runs or onDestroy consumes it.
     */
    private Runnable pendingExit;

    public EntranceFlashCircleView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceFlashCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceFlashCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pw, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        containerView = findViewById(R.id.arn);
        flashCircleView = (FlashCircleView) findViewById(R.id.arj);
    }

    @Override
    public void onAttach() {
        // From here on, every guarded step below returns early.
        cancelled = true;
    }

    @Override
    public void onDetach() {
        if (cancelled) {
            return;
        }

        ObjectAnimator slideUpAnimation = ObjectAnimator.ofFloat(containerView, "translationY", new float[]{50.0f, 0.0f});
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(containerView, "alpha", new float[] {0.0f, 1.0f});
        AnimatorSet slideUpAndFadeIn = new AnimatorSet();
        slideUpAndFadeIn.setDuration(600);
        slideUpAndFadeIn.playTogether(fadeInAnimation, slideUpAnimation);
        // The 600ms start delay matches setAnimDelay below, so the label and the circle begin
        // together. The label then moves up 50px over the next 600ms.
        slideUpAndFadeIn.setStartDelay(600);
        slideUpAndFadeIn.start();
        flashCircleView.setAnimDelay(600);
        flashCircleView.setAnimationListener(new FlashCircleView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The circle is hidden before the cancelled check, so it disappears even when
                // cancelled.
                flashCircleView.setVisibility(GONE);
                if (cancelled) {
                    return;
                }
                pendingExit = new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                };
                if (entranceListener != null) {
                    entranceListener.onEntranceShown();
                }
            }
        });
        flashCircleView.start();
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return containerView;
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
        if (cancelled || exitStarted) {
            return;
        }
        exitStarted = true;
        pendingExit = null;

        // Moves the label down by the difference of two dimension resources, in pixels, starting
        // 120ms after start() and lasting 480ms.
        ObjectAnimator bounceOutAnimation = ObjectAnimator.ofFloat(containerView, "translationY",
                new float[]{0.0f, getResources().getDimensionPixelSize(R.dimen.p7) - getResources().getDimensionPixelSize(R.dimen.p9)});
        bounceOutAnimation.setInterpolator(new SlideInterpolator());
        bounceOutAnimation.setDuration(480);
        bounceOutAnimation.setStartDelay(120);
        bounceOutAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (cancelled) {
                    return;
                }
                if (entranceListener != null) {
                    // Reported from the listener rather than right after start(), and skipped if
                    // cancelled was set in the meantime.
                    entranceListener.onEntranceClicked();
                }
            }
        });
        bounceOutAnimation.start();
    }

    @Override
    public void setEntranceListener(EntranceClickListener entranceClickListener) {
        this.entranceListener = entranceClickListener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        this.subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    @Override
    public void onDestroy() {
        // A stored pendingExit means the flash finished but no exit ran. Running it calls refresh,
        // which itself clears the field.
        if (pendingExit != null) {
            pendingExit.run();
            pendingExit = null;
        }
    }
}
