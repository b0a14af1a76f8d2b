/*
 * Plays a smile-animation entrance tied to an interstitial. onDetach fades the subtitle in and
 * plays a Lottie smile. When the smile ends, it asks DonePageInterstitialPlacement to load and
 * display for dataModel. The result either shows the interstitial through playRewardSequence and
 * exits when it closes, or exits straight away. refresh runs the exit once, guarded by started: it
 * hides both smile views and bounces the label upward, reporting onEntranceClicked. setLabelTitle
 * turns a numeric title into a plural count label.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.InterstitialAd;
import com.drabevik.max.cleaner.booster.R;

public class EntranceOptimizedSmileAnimationView extends PercentRelativeLayout implements EntranceView {
    private TextView countView;
    private TextView titleView;
    private TextView subtitleView;
    private View labelContainer;
    private boolean stopped;
    /**
     * Guards refresh, which both the interstitial finish callback and onDestroy may call, so the
     * exit animation runs only once.
     */
    private boolean started;
    private boolean compactLayout;
    private EntranceClickListener entranceListener;
    private LottieAnimationView smileAnimation;
    private LottieAnimationView smileAnimationAlt;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the view, and
     * onAttach clears anything queued on it.
     */
    private Handler handler = new Handler();
    private Runnable pendingAction;
    /**
     * Null when the view is built through a constructor without a model, and passed to
     * loadAndDisplay as-is.
     */
    private InterstitialAd dataModel;
    private Context context;
    private View titleContainer;

    /**
     * Shows the interstitial and continues with the exit animation once it has finished.
     */
    private void playRewardSequence() {
        // Stored before the interstitial is displayed, so onDestroy can still run the exit if the
        // interstitial never reports finished.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };
        DonePageInterstitialPlacement.getInstance().display(context, new DonePageInterstitialPlacement.DisplayListener() {
            @Override
            public void onOpened() {

            }

            @Override
            public void onFinished() {
                // refresh clears pendingAction and sets started, so a later onDestroy does nothing
                // more.
                refresh();
                DonePageInterstitialPlacement.getInstance().release();
            }
        });
    }

    public EntranceOptimizedSmileAnimationView(Context context) {
        super(context);
        initViews(context, false);
    }

    public EntranceOptimizedSmileAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, false);
    }

    public EntranceOptimizedSmileAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, false);
    }

    public EntranceOptimizedSmileAnimationView(Context context, InterstitialAd model) {
        super(context);
        dataModel = model;
        initViews(context, false);
    }

    /**
     * The third argument becomes compactLayout, which adds a screen-ratio offset to the exit
     * distance.
     */
    public EntranceOptimizedSmileAnimationView(Context context, InterstitialAd model, boolean large) {
        super(context);
        dataModel = model;
        initViews(context, large);
    }

    private void initViews(Context context, boolean compactLayout) {
        this.context = context;
        inflate(context, R.layout.va, this);
        countView = (TextView) findViewById(R.id.bs0);
        titleView = (TextView) findViewById(R.id.bs1);
        titleContainer = findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        // Kept invisible until the reveal animator starts, and then faded in from alpha 0.
        subtitleView.setVisibility(INVISIBLE);
        labelContainer = findViewById(R.id.arn);
        smileAnimation = (LottieAnimationView) findViewById(R.id.ag4);
        smileAnimationAlt = (LottieAnimationView) findViewById(R.id.ag5);

        this.compactLayout = compactLayout;
    }

    @Override
    public void onAttach() {
        stopped = true;
        // Besides setting the stop flag, drops any runnables or messages still queued on this
        // view's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        if (stopped) {
            return;
        }

        subtitleView.setPadding(0, 30, 0, 0);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setStartDelay(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown only when the 600ms start delay ends, so it never appears before its fade
                // begins.
                subtitleView.setVisibility(VISIBLE);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped) {
                    return;
                }
                float fraction = (float) animation.getAnimatedValue();
                // Only the subtitle moves here, 50px raw at fraction 0, while the label container
                // stays in place until refresh.
                subtitleView.setTranslationY(50 * (1.f - fraction));
                subtitleView.setAlpha(fraction);

                subtitleView.setPadding(0, (int) (30 * (1.f - fraction)), 0, 0);
            }
        });
        animator.start();
        smileAnimation.setAnimation("lottie/smile_animation_yellow_fifth.json");
        smileAnimation.playAnimation();
        smileAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smileAnimation.clearAnimation();
                // The interstitial step starts only after the smile finishes, and it runs without
                // checking stopped. refresh then returns on its own if the view is stopped.
                DonePageInterstitialPlacement.getInstance().loadAndDisplay(dataModel, new DonePageInterstitialPlacement.ResultCallback() {
                    @Override
                    public void onResult(boolean isSmartChargingOpen, boolean hasCache) {
                        // True routes through the interstitial before the exit. False exits
                        // immediately.
                        if (isSmartChargingOpen) {
                            playRewardSequence();
                        } else {
                            refresh();
                        }
                    }
                });
            }
        });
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
        // Returns titleContainer, not titleView, as the title view for this entrance.
        return titleContainer;
    }

    @Override
    public void refresh() {
        if (stopped || started) {
            return;
        }
        started = true;
        pendingAction = null;
        // getY includes any current translation. For example, a y of 500px, a 200px ke dimension
        // and density 2 give 500 − 200 + 40 = 340, so the label rises 340px.
        int from = (int) (labelContainer.getY() - getResources().getDimensionPixelSize(R.dimen.ke) + 20 * getResources().getDisplayMetrics().density);
        if (compactLayout) {
            // For a 1080×2160 screen the delta is (2160 − 1920)/3 = 80, which shortens the rise by
            // 80px. Shorter screens get a negative delta and a longer rise.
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
                // Both smile views are hidden before the stopped check, so they disappear whenever
                // an exit starts.
                smileAnimation.setVisibility(GONE);
                smileAnimationAlt.setVisibility(GONE);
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
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        try {
            // A numeric title such as "5" fills the count view with the plural string for quantity
            // 5. A non-numeric title instead shrinks the title text to 31sp. The title text is set
            // in both cases.
            int value = Integer.parseInt(title.toString());
            countView.setText(this.getResources().getQuantityString(R.plurals.af, value));
        } catch (NumberFormatException e) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 31);
        }
        titleView.setText(title);
    }

    @Override
    public void onDestroy() {
        // Runs the exit that was waiting on the interstitial, and refresh returns if it already
        // ran or the view was stopped.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
