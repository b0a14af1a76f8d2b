/*
 * Shows a 60-second countdown measured from a start time kept in shared preferences, then swaps it
 * for a completion label. initViews inflates the layout and posts a runnable that reads the stored
 * start time. That runnable either shows the label at once or hands off to startCountdown, and it
 * also starts the icon drawable animation and a 2-second fade-in. startCountdown reschedules
 * itself on the title view once a second until the time runs out. The stopped flag, set by
 * onAttach, gates both listener callbacks.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.DecelerateFadeInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.R;

/**
 * Shows a countdown timer for CPU cooler cool-down period.
 */
public class EntranceCpuCoolerCountdownView extends LinearLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private EntranceClickListener entranceListener;
    /**
     * While this is true, onDetach and refresh never reach the listener, and only onAttach sets
     * it.
     */
    private boolean stopped;
    private LinearLayout countdownLayout;
    private Animatable iconAnimatable;
    private ObjectAnimator fadeInAnimator;

    public EntranceCpuCoolerCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceCpuCoolerCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Hides the countdown row and slides the completed label down 10dp into place while its alpha
     * rises from 0.5 to 1, both over 375ms.
     */
    private void showCompletedLabel() {
        countdownLayout.setVisibility(GONE);
        TextView completedTextView = findViewById(R.id.u8);
        completedTextView.setVisibility(VISIBLE);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(completedTextView, "alpha", new float[]{0.5f, 1.0f});
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(completedTextView, "translationY", new float[]{DimensionUtils.dpToPx(-10), 0.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAnimator, translationYAnimator);
        animatorSet.setDuration(375);
        animatorSet.setInterpolator(new DecelerateFadeInterpolator());
        animatorSet.start();
    }

    /**
     * remainingSeconds is shown only as the first value; each later tick recomputes the count from
     * startTime and the clock, so a late tick does not make the count drift.
     */
    private void startCountdown(final long startTime, long remainingSeconds) {
        titleView.setText(String.valueOf(remainingSeconds));
        titleView.postDelayed(new Runnable() {
            public final void run() {
                // Example: 15.4s after startTime gives 60 - 15 = 45. A start time more than a
                // second in the future gives a value above 60, which also ends the countdown.
                long passedTimeInSeconds = 60 - ((System.currentTimeMillis() - startTime) / 1000);
                if (passedTimeInSeconds <= 0 || passedTimeInSeconds > 60) {
                    showCompletedLabel();
                    return;
                }
                titleView.setText(String.valueOf(passedTimeInSeconds));
                titleView.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pp, this);
        this.titleView = (TextView) findViewById(R.id.u3);
        this.countdownLayout = (LinearLayout) findViewById(R.id.u2);
        this.subtitleView = (TextView) findViewById(R.id.att);
        // The cast requires this image's drawable to implement Animatable and fails otherwise.
        this.iconAnimatable = (Animatable) ((ImageView) findViewById(R.id.b_h)).getDrawable();
        this.fadeInAnimator = ObjectAnimator.ofFloat((ImageView) findViewById(R.id.b6h), "alpha", new float[]{0.0f, 1.0f});
        fadeInAnimator.setDuration(2000);
        fadeInAnimator.setInterpolator(new DecelerateFadeInterpolator());
        // Posted, so the preference read and the animations run on a later pass of the message
        // queue rather than during construction.
        post(new Runnable() {
            public final void run() {
                // A missing key yields 0, which drives the value below far negative and shows the
                // completed label at once.
                final long currentCycleStartTime = PreferenceStore.getSingleProcess(getContext(), "optimizer_done_page_entrance_cpu_cooler_countdown_view").getLong("PREF_KEY_CURRENT_COUNTDOWN_CYCLE_START_TIME", 0);
                long passedTimeInSeconds = 60 - ((System.currentTimeMillis() - currentCycleStartTime) / 1000);
                if (passedTimeInSeconds <= 0) {
                    showCompletedLabel();
                } else {
                    startCountdown(currentCycleStartTime, passedTimeInSeconds);
                }
                iconAnimatable.start();
                fadeInAnimator.start();
            }
        });
    }

    @Override
    public void onAttach() {
        this.stopped = true;
    }

    @Override
    public void onDetach() {
        if (!this.stopped && this.entranceListener != null) {
            this.entranceListener.onEntranceShown();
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
        return this.subtitleView;
    }

    @Override
    public View getLabelTitleView() {
        return this.titleView;
    }

    @Override
    public void refresh() {
        if (!this.stopped && this.entranceListener != null) {
            this.entranceListener.onEntranceClicked();
        }
    }

    @Override
    public void setEntranceListener(EntranceClickListener entranceClickListener) {
        this.entranceListener = entranceClickListener;
    }

    @Override
    public void setLabelSubtitle(CharSequence charSequence) {
    }

    @Override
    public void setLabelTitle(CharSequence charSequence) {
    }

    /**
     * This sets a top padding of the given dp value rather than a translation. Because it takes an
     * int, it overloads View.setTranslationY(float) instead of overriding it.
     */
    public void setTranslationY(final int translationY) {
        post(new Runnable() {
            @Override
            public void run() {
                EntranceCpuCoolerCountdownView.this.setPadding(0, DimensionUtils.dpToPx(translationY), 0, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Starts the same two animations that the posted runnable in initViews started.
        this.iconAnimatable.start();
        this.fadeInAnimator.start();
    }
}
