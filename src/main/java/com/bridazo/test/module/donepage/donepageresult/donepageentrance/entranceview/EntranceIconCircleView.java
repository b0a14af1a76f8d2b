/*
 * Drives a staged reveal and a one-shot exit for a done-page entrance. onDetach starts the circle
 * spread and the flash circle. When the flash ends, it optionally spreads the module icon, then
 * animates the icon up and the label in, and reports onEntranceShown. refresh bounces the label
 * upward and reports onEntranceClicked when that animation starts. The stopped flag, set by
 * onAttach, cuts off every step of the chain, exiting keeps refresh to one run, and pendingAction
 * lets onDestroy run refresh if the reveal finished without an exit.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.donepage.view.FlashCircleView;

public class EntranceIconCircleView extends PercentRelativeLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private View labelContainer;
    /**
     * Once onAttach sets this, onDetach, refresh and every animation callback below return early,
     * and nothing here resets it to false.
     */
    private boolean stopped;
    private EntranceClickListener entranceListener;
    private FlashCircleView flashView;
    private CircleSpreadView circleView;
    private SpreadIconView iconView;
    /**
     * Set when the flash ends and cleared by refresh, so onDestroy only replays refresh when the
     * reveal completed but no exit has started yet.
     */
    private Runnable pendingAction;
    /**
     * Only the boolean constructor can make this true, and it adds a screen-ratio offset to the
     * exit distance in refresh.
     */
    private boolean compactLayout;
    /**
     * Zero means no icon, so the icon spread step is skipped and the label animation starts right
     * after the flash.
     */
    private int moduleIconId = 0;
    private boolean exiting;

    public EntranceIconCircleView(Context context) {
        super(context);
        initViews(context, false);
    }

    public EntranceIconCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, false);
    }

    public EntranceIconCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, false);
    }

    /**
     * Callers that build this view in code pass compactLayout here, while the XML constructors
     * always use false.
     */
    public EntranceIconCircleView(Context context, boolean compactLayout) {
        super(context);
        initViews(context, compactLayout);
    }

    private void initViews(Context context, boolean compactLayout) {
        inflate(context, R.layout.v_, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        labelContainer = findViewById(R.id.arn);
        flashView = (FlashCircleView) findViewById(R.id.arj);
        circleView = (CircleSpreadView) findViewById(R.id.r1);
        iconView = (SpreadIconView) findViewById(R.id.bv6);

        this.compactLayout = compactLayout;
    }

    @Override
    public void onAttach() {
        // Marks the view stopped, which also silences animations already running, since their
        // callbacks check this flag.
        stopped = true;
    }

    @Override
    public void onDetach() {
        if (stopped) {
            return;
        }

        circleView.startSpreadAnimation();
        // Built here but started only after the flash, or after the icon spread, finishes, so its
        // 400ms delay counts from that point.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(520);
        animator.setStartDelay(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped) {
                    return;
                }
                float fraction = (float) animation.getAnimatedValue();
                // At fraction 0.5 the icon sits 35dp up, and the label sits 25dp below its rest
                // position at half opacity. At 1 the icon is 70dp up and the label is fully shown
                // in place.
                iconView.setTranslationY(-DimensionUtils.dpToPx(70) * fraction);
                labelContainer.setTranslationY(DimensionUtils.dpToPx(50) * (1.f - fraction));
                labelContainer.setAlpha(fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This end callback checks stopped, so onEntranceShown does not fire after
                // onAttach.
                if (stopped) {
                    return;
                }
                if (entranceListener != null) {
                    entranceListener.onEntranceShown();
                }
            }
        });

        flashView.setAnimDelay(440);
        flashView.setAnimationListener(new FlashCircleView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The flash is hidden before the stopped check, so it disappears even if the
                // reveal is abandoned.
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

                // The icon must be set through setModuleIcon before the flash ends for this branch
                // to use it.
                if (moduleIconId != 0) {
                    iconView.setBitmapId(moduleIconId);
                    iconView.setAlpha(1f);

                    iconView.startSpread(new SpreadIconView.AnimationEndCallback() {
                        @Override
                        public void onEnd() {
                            animator.start();
                        }
                    });
                } else {
                    animator.start();
                }
            }
        });

        flashView.start();
    }

    public CircleSpreadView getCircleView() {
        return circleView;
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

        // Second guard so repeated calls, such as from onDestroy after a click, start only one
        // exit.
        if (exiting) {
            return;
        }
        exiting = true;
        pendingAction = null;

        // Uses the same 400ms delay as the label animation, so the icon fades as the label starts
        // to move.
        iconView.animate().alpha(0f).setStartDelay(400).setDuration(280).start();
        int from;
        if (Build.VERSION.SDK_INT >= 21) {
            // The label rises by its top margin minus a fixed gap. For example, with a 300px
            // margin on a density-2 screen, API 21+ gives 300 − 162 = 138px of upward travel.
            from = ((RelativeLayout.LayoutParams) labelContainer.getLayoutParams()).topMargin - DimensionUtils.dpToPx(81);
        } else {
            from = ((RelativeLayout.LayoutParams) labelContainer.getLayoutParams()).topMargin - DimensionUtils.dpToPx(57);
        }
        if (compactLayout) {
            // Extra offset for screens taller than the 360x640 reference ratio
            int delta = (DimensionUtils.getScreenHeight() - DimensionUtils.getScreenWidth() * 640 / 360) / 3;
            from = from - delta;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(labelContainer, "translationY", 0f, -from);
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
        // An empty or null subtitle hides the view and leaves its previous text untouched.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(subtitle);
        }
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setModuleIcon(int moduleIconId) {
        this.moduleIconId = moduleIconId;
    }

    @Override
    public void onDestroy() {
        // Runs the exit that was waiting after the reveal, and refresh itself returns if the view
        // was stopped.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
