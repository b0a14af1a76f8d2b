/*
 * Runs a two-phase entrance: first a tick is drawn while the label slides in, then an exit moves
 * the tick and the label down. onDetach, unless cancelled, registers a TickView listener and
 * starts the tick. When the tick finishes, the view reports onEntranceShown and stores
 * pendingExit. refresh plays the exit only once, after a 500ms wait, and reports onEntranceClicked
 * when the exit starts. onDestroy runs any stored pendingExit, so a destroy that comes between
 * tick completion and refresh still triggers the exit.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.BounceInterpolator2;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SlideInterpolator;
import com.bridazo.test.module.donepage.view.TickView;

public class EntranceDrawTickView extends FrameLayout implements EntranceView {

    private TickView tickView;

    private TextView titleView;
    private TextView subtitleView;
    private View containerView;
    private EntranceClickListener entranceListener;

    // Once cancelled, no further animations or listener callbacks run.
    private boolean cancelled;
    /**
     * Makes refresh one-shot: it is set before any animation starts, so repeat calls return early.
     */
    private boolean exitStarted;
    /**
     * Non-null only between tick completion and the start of the exit; refresh and onDestroy both
     * clear it.
     */
    private Runnable pendingExit;

    public EntranceDrawTickView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceDrawTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceDrawTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pv, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        containerView = findViewById(R.id.arn);
        tickView = (TickView) findViewById(R.id.arw);
    }

    @Override
    public void onAttach() {
        // Every callback below checks this flag, so after onAttach nothing further runs.
        cancelled = true;
    }

    @Override
    public void onDetach() {
        if (cancelled) {
            return;
        }
        tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
            @Override
            public void onTickStart() {
                if (!cancelled) {
                    tickView.setVisibility(VISIBLE);
                    // The label container starts 100px below its resting place and rises to 0
                    // while fading in, both over 200ms.
                    ObjectAnimator bottomUp = ObjectAnimator.ofFloat(containerView, "translationY", new float[] {100.0f, 0.0f});
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(containerView, "alpha", new float[] {0.0f, 1.0f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.playTogether(fadeIn, bottomUp);
                    animatorSet.start();
                }
            }

            @Override
            public void onTickComplete() {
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
        tickView.startTickAnimation(200);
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

        // The distance both views travel down, in pixels: the difference of two dimension
        // resources.
        float hideTranslateY = getResources().getDimensionPixelSize(R.dimen.p7) - getResources().getDimensionPixelSize(R.dimen.pt);
        final ObjectAnimator tickViewFadeOut = ObjectAnimator.ofFloat(tickView, "alpha", new float[] {1f, 0f});
        tickViewFadeOut.setDuration(200);
        tickViewFadeOut.setInterpolator(new BounceInterpolator2());

        ObjectAnimator tickViewScaleXShrink = ObjectAnimator.ofFloat(tickView, "scaleX", new float[] {1f, 0.3f});
        ObjectAnimator tickViewScaleYShrink = ObjectAnimator.ofFloat(tickView, "scaleY", new float[] {1f, 0.3f});

        // The tick falls a tenth of the container's height further than the label. This uses
        // integer division, so a 250px container adds 25px.
        ObjectAnimator tickViewSlideOutOfScreen = ObjectAnimator.ofFloat(tickView, "translationY", new float[] {0, hideTranslateY + containerView.getHeight() / 10});
        ObjectAnimator containerViewSlideDown = ObjectAnimator.ofFloat(containerView, "translationY", new float[] {0, hideTranslateY});

        final AnimatorSet exitAnimation = new AnimatorSet();
        exitAnimation.playTogether(containerViewSlideDown, tickViewSlideOutOfScreen, tickViewScaleXShrink, tickViewScaleYShrink);
        exitAnimation.setInterpolator(new SlideInterpolator());
        exitAnimation.setDuration(360);
        // The tick fade starts alongside the slide but lasts 200ms against the set's 360ms, so the
        // tick is gone before the slide ends.
        exitAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (cancelled) {
                    return;
                }
                tickViewFadeOut.start();
                if (entranceListener != null) {
                    entranceListener.onEntranceClicked();
                }
            }
        });

        // new Handler() binds to the calling thread's Looper, so refresh needs a thread that has
        // one, normally the main thread. cancelled is rechecked because it may have been set
        // during the 500ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                exitAnimation.start();
            }
        }, 500);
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
        // Running the stored refresh already clears pendingExit, and the assignment below keeps it
        // null either way.
        if (pendingExit != null) {
            pendingExit.run();
            pendingExit = null;
        }
    }
}
