/*
 * Plays a robot greeting, then moves the robot and its two labels from their laid-out spots into a
 * compact row. onDetach, unless cancelled, starts the robot's hello animation. When the robot is
 * ready, the view stores pendingExit and reports onEntranceShown. refresh runs only once: it
 * snapshots the current positions, computes targets from dimension resources, and moves all three
 * views with one 0-to-1 animator. 650ms after that animator starts, the robot's end animation
 * plays and onEntranceClicked is reported. onDestroy runs any stored pendingExit, so this exit
 * still happens.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SlideInterpolator;
import com.bridazo.test.module.donepage.view.HelloRobotView;

public class EntranceHelloRobotView extends RelativeLayout implements EntranceView {

    private HelloRobotView robotView;
    private TextView titleView;
    private TextView subtitleView;
    private EntranceClickListener entranceListener;

    // Once cancelled, no further animations or listener callbacks run.
    private boolean cancelled;
    /**
     * Makes refresh one-shot.
     */
    private boolean exitStarted;
    /**
     * Holds a call to refresh from the moment the robot is ready until refresh or onDestroy clears
     * it.
     */
    private Runnable pendingExit;

    public EntranceHelloRobotView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceHelloRobotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceHelloRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pr, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        robotView = (HelloRobotView) findViewById(R.id.aru);
    }

    @Override
    public void onAttach() {
        // Every later callback checks this flag and stops.
        cancelled = true;
    }

    @Override
    public void onDetach() {
        if (cancelled) {
            return;
        }
        robotView.playHelloAnimation(new HelloRobotView.RobotReadyListener() {
            @Override
            public void onRobotReady() {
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
        if (cancelled || exitStarted) {
            return;
        }
        exitStarted = true;
        pendingExit = null;

        // Start positions are read when refresh runs, so they reflect the finished layout and any
        // earlier moves.
        final float robotLeft1 = robotView.getX();
        final float robotTop1 = robotView.getY();
        final float robotLeft2 = getResources().getDimensionPixelSize(R.dimen.pb);
        final float robotTop2 = getResources().getDimensionPixelSize(R.dimen.pc);
        final float titleLeft1 = titleView.getX();
        final float titleTop1 = titleView.getY();
        // The title lands to the right of the robot's target x, offset by the robot's unscaled
        // width (getWidth ignores scale) plus a gap.
        final float titleLeft2 = robotLeft2 + robotView.getWidth() + getResources().getDimensionPixelSize(R.dimen.pf);
        float titleTop2;
        // With no subtitle text, the title uses a different vertical offset from the robot's
        // target top than when a subtitle is shown.
        if (TextUtils.isEmpty(subtitleView.getText())) {
            titleTop2 = robotTop2 + getResources().getDimensionPixelSize(R.dimen.pd);
        } else {
            titleTop2 = robotTop2 + getResources().getDimensionPixelSize(R.dimen.pg);
        }
        final float subtitleLeft1 = subtitleView.getX();
        final float subtitleTop1 = subtitleView.getY();
        // The subtitle goes one title height plus a gap below the title's target top.
        final float subtitleTop2 = titleTop2 + titleView.getHeight() + getResources().getDimensionPixelSize(R.dimen.pe);

        ValueAnimator progressToOne = ValueAnimator.ofFloat(0.0f, 1.0f);
        progressToOne.setDuration(800);
        // The animator starts 800ms after start() and lasts 800ms, so the move ends 1.6s after
        // refresh.
        progressToOne.setStartDelay(800);
        progressToOne.setInterpolator(new SlideInterpolator());
        final float targetTitleTop = titleTop2;
        progressToOne.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (cancelled) {
                    return;
                }
                // Each property is a linear blend, start + (target - start) * progress. At
                // progress 0.5, a robot moving from x=100 to x=40 sits at 70.
                float progress = (float) animation.getAnimatedValue();
                robotView.setX(robotLeft1 + (robotLeft2 - robotLeft1) * progress);
                robotView.setY(robotTop1 + (robotTop2 - robotTop1) * progress);
                // Scale drops from 1.5 to 1.0, so at progress 0.5 it is 1.25.
                robotView.setScaleX(1.5f - 0.5f * progress);
                robotView.setScaleY(1.5f - 0.5f * progress);
                titleView.setX(titleLeft1 + (titleLeft2 - titleLeft1) * progress);
                titleView.setY(titleTop1 + (targetTitleTop - titleTop1) * progress);
                // The subtitle's x target is titleLeft2, so both labels end left-aligned.
                subtitleView.setX(subtitleLeft1 + (titleLeft2 - subtitleLeft1) * progress);
                subtitleView.setY(subtitleTop1 + (subtitleTop2 - subtitleTop1) * progress);
            }
        });

        progressToOne.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cancelled) {
                    return;
                }
                // A new Handler binds to the calling thread's Looper. cancelled is checked again
                // once the 650ms wait ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        robotView.playEndAnimation();
                        if (entranceListener != null) {
                            entranceListener.onEntranceClicked();
                        }
                    }
                }, 650);
            }
        });
        progressToOne.start();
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
        if (pendingExit != null) {
            pendingExit.run();
            pendingExit = null;
        }
    }
}
