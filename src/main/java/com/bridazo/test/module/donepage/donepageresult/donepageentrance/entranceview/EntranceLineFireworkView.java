/*
 * Plays a done-page entrance where the label fades in while a flash circle runs, then one or two
 * rounds of line fireworks follow. A remote-config count picks the number of rounds, and the view
 * then reports onEntranceShown. refresh bounces the label to its exit position and reports
 * onEntranceClicked when that motion starts. The stopped flag from onAttach cuts off every later
 * step. exiting limits refresh to one run, and pendingAction lets onDestroy trigger the exit when
 * the fireworks stage began but no exit has run.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.donepage.view.FlashCircleView;
import com.bridazo.test.view.LineFireworkView;

public class EntranceLineFireworkView extends PercentRelativeLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private View labelContainer;
    /**
     * Set by onAttach and never cleared, after which onDetach, refresh and each listener below
     * return early.
     */
    private boolean stopped;
    private EntranceClickListener entranceListener;
    private FlashCircleView flashView;
    /**
     * Holds a refresh call from the moment the flash ends until refresh runs, so onDestroy can
     * still start the exit.
     */
    private Runnable pendingAction;
    /**
     * When true, refresh adds a screen-ratio offset to the exit distance.
     */
    private boolean wideLayout;
    private boolean exiting;

    public EntranceLineFireworkView(Context context) {
        super(context);
        initViews(context, false);
    }

    public EntranceLineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, false);
    }

    public EntranceLineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, false);
    }

    private void initViews(Context context, boolean wideLayout) {
        inflate(context, R.layout.pq, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        labelContainer = findViewById(R.id.arn);
        flashView = (FlashCircleView) findViewById(R.id.arj);

        this.wideLayout = wideLayout;
    }

    @Override
    public void onAttach() {
        stopped = true;
    }

    @Override
    public void onDetach() {
        if (stopped) {
            return;
        }

        // The subtitle starts with 30px of top padding, and the animator below shrinks it to 0 as
        // the label appears.
        subtitleView.setPadding(0, 30, 0, 0);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setStartDelay(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped) {
                    return;
                }
                float fraction = (float) animation.getAnimatedValue();
                // Values here are raw pixels. At fraction 0.5 the label sits 25px low at half
                // opacity, with 15px of subtitle padding.
                labelContainer.setTranslationY(50 * (1.f - fraction));
                labelContainer.setAlpha(fraction);

                subtitleView.setPadding(0, (int) (30 * (1.f - fraction)), 0, 0);
            }
        });
        // The label reveal runs alongside the flash, since both use a 600ms delay, instead of
        // waiting for the flash to finish.
        animator.start();

        flashView.setAnimDelay(600);
        flashView.setAnimationListener(new FlashCircleView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The flash is hidden before the stopped check, so it never stays on screen once
                // finished.
                flashView.setVisibility(GONE);
                if (stopped) {
                    return;
                }
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                };
                // The number of fireworks to play comes from remote config
                if (Math.round(AutopilotConfig.getDoubleVariation("topic-1526883043124-268", "fireworks_number", 3)) == 2) {
                    LineFireworkView firstFirework = (LineFireworkView) findViewById(R.id.arr);
                    LineFireworkView secondFirework = (LineFireworkView) findViewById(R.id.ars);
                    // Only the second firework of the pair has a listener, so onEntranceShown is
                    // reported once, when that one finishes.
                    firstFirework.start(null, 240);
                    secondFirework.start(new LineFireworkView.FireworkListener() {
                        @Override
                        public void onFinished() {
                            if (stopped) {
                                return;
                            }
                            if (entranceListener != null) {
                                entranceListener.onEntranceShown();
                            }
                        }
                    }, 520);
                } else {
                    LineFireworkView fireworks = (LineFireworkView) findViewById(R.id.arq);
                    fireworks.start(new LineFireworkView.FireworkListener() {
                        @Override
                        public void onFinished() {
                            if (stopped) {
                                return;
                            }
                            // The config value is read again here, so it is compared at the moment
                            // the single firework ends.
                            if (Math.round(AutopilotConfig.getDoubleVariation("topic-1526883043124-268", "fireworks_number", 3)) == 1) {
                                if (entranceListener != null) {
                                    entranceListener.onEntranceShown();
                                }
                            } else {
                                // Same pair sequence as the two-firework branch, chained after the
                                // single firework.
                                LineFireworkView firstFirework = (LineFireworkView) findViewById(R.id.arr);
                                LineFireworkView secondFirework = (LineFireworkView) findViewById(R.id.ars);
                                firstFirework.start(null, 240);
                                secondFirework.start(new LineFireworkView.FireworkListener() {
                                    @Override
                                    public void onFinished() {
                                        if (stopped) {
                                            return;
                                        }
                                        if (entranceListener != null) {
                                            entranceListener.onEntranceShown();
                                        }
                                    }
                                }, 520);
                            }
                        }
                    }, 0);
                }
            }
        });

        flashView.start();
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return labelContainer;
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
        if (stopped) {
            return;
        }

        if (exiting) {
            return;
        }
        exiting = true;
        pendingAction = null;

        // With a 300px top margin, a 200px ke dimension and density 2, from is −300 + 200 − 12 =
        // −112, so the label moves 112px up. The int cast truncates toward zero.
        int from = (int) (-((RelativeLayout.LayoutParams) labelContainer.getLayoutParams()).topMargin + getResources().getDimensionPixelSize(R.dimen.ke) - 6 * getResources().getDisplayMetrics().density);

        if (wideLayout) {
            // The delta is added here, not subtracted, because from already holds the negated
            // offset that is passed directly to translationY.
            int delta = (DimensionUtils.getScreenHeight() - DimensionUtils.getScreenWidth() * 640 / 360) / 3;
            from = from + delta;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(labelContainer, "translationY", 0f, from);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(480);
        animator.setStartDelay(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stopped) {
                    return;
                }
                if (entranceListener != null) {
                    // Reported as the exit starts, after the 400ms delay, not when the user
                    // touches anything.
                    entranceListener.onEntranceClicked();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setEntranceListener(EntranceClickListener listener) {
        this.entranceListener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onDestroy() {
        // Starts the exit that was waiting since the flash ended. refresh still returns if the
        // view is stopped or already exiting.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
