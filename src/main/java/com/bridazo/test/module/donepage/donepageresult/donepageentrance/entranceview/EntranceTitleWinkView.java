/*
 * Drives a completion-page entry card that slides its link view into place and then plays a Lottie
 * "wink" overlay. The three constructors inflate the layout and load the animation file. The only
 * way in is refresh(): it runs the slide and notifies the listener, and only while onAttach() has
 * not yet been called. onDetach() can defer that call by storing it in pendingAction, and
 * onDestroy() then runs it. The two flags are one-way switches, so the sequence happens at most
 * once per instance.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppLog;
import com.drabevik.max.cleaner.booster.DonePageTextHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;

public class EntranceTitleWinkView extends PercentRelativeLayout implements EntranceView {

    private TextView titleView;
    private TextView subtitleView;
    private View linkView;
    private ViewGroup winkContainer;
    private LottieAnimationView lottieView;

    /**
     * Set by onAttach() and never cleared; once true, refresh() and onDetach() do nothing.
     */
    private boolean finished;
    /**
     * Set when refresh() starts the animator and never reset, so the slide and the Lottie overlay
     * run at most once per view.
     */
    private boolean linkStarted;
    private EntranceClickListener entranceListener;
    // Deferred start of the link animator, executed by runPendingAction()
    private Runnable pendingAction;

    public EntranceTitleWinkView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceTitleWinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceTitleWinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called only from the slide animator's end callback; the listener added here shows the
     * overlay for exactly the length of the Lottie playback.
     */
    private void playLottieAnimation() {
        AppLog.d("EntranceTitleWinkView", "playLottieAnimation");
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moving the container to the top of the child order draws the overlay above the
                // title and link views.
                EntranceTitleWinkView.this.bringChildToFront(winkContainer);
                winkContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                winkContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieView.playAnimation();
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this layout,
        // so the findViewById calls below search them.
        inflate(context, R.layout.ve, this);

        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        linkView = findViewById(R.id.bah);
        winkContainer = (ViewGroup) findViewById(R.id.bwd);
        lottieView = (LottieAnimationView) findViewById(R.id.bwc);
        lottieView.setAnimation(DonePageTextHelper.getAnimationFile());
    }

    @Override
    public void onAttach() {
        finished = true;
    }

    @Override
    public void onDetach() {
        if (!finished) {
            // Only created while onAttach() has not run; onDestroy() executes it, so a detach
            // followed by destroy still starts the slide.
            pendingAction = new Runnable() {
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
        AppLog.d("EntranceTitleWinkView", "startLinkContentAnimator");
        if (!finished && !linkStarted) {
            // Clearing the deferred action here means a later onDestroy() does not re-enter this
            // method.
            pendingAction = null;
            linkStarted = true;

            AppLog.d("EntranceTitleWinkView", "get top " + linkView.getTop());

            // The view starts offset by the top dimension and ends at an offset that puts its top
            // at the chosen end dimension, e.g. an end of 300px with getTop() of 120px gives a
            // final translationY of 180px.
            float top = getResources().getDimensionPixelSize(R.dimen.tu);
            float bottom = getResources().getDimensionPixelSize(DonePageTextHelper.isCompact ? R.dimen.tq : R.dimen.p7) - linkView.getTop();

            ObjectAnimator ani = ObjectAnimator.ofFloat(linkView, "translationY", top, bottom);
            ani.setDuration(400);
            ani.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLog.d("EntranceTitleWinkView", "onAnimationEnd");
                    // Chaining here starts the Lottie overlay only after the 400 ms slide
                    // finishes.
                    playLottieAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ani.start();

            if (entranceListener != null) {
                // Fires right after the animator starts, not when the slide or the overlay ends.
                entranceListener.onEntranceClicked();
            }
        }
    }

    @Override
    public void setEntranceListener(EntranceClickListener listener) {
        entranceListener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        AppLog.log("EntranceTitleWinkView", "副标题 " + subtitle);
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        AppLog.log("EntranceTitleWinkView", "标题 " + title);
        titleView.setText(DonePageTextHelper.createStyledTitle(getContext(), String.valueOf(title)));
    }

    @Override
    public void onDestroy() {
        // Runs any refresh deferred by onDetach(); it is null when onDetach() never stored one or
        // refresh() already ran.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
