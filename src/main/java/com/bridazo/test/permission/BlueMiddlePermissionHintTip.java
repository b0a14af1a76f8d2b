/*
 * A full-screen animated hint built from two icons, a pulse view and a fade view, which loops
 * until it is dismissed. The first global layout calls startIntroSequence(). Its fadeInAnimator
 * resets the views when it starts and, when it ends, calls playIntroAnimation(). That method
 * slides and tints the views, then fades the pulse out and restarts the same fadeInAnimator. The
 * only state the stages share is the dismissed flag, checked at each hand-off. dismiss() and
 * detaching set it, so the stage already running finishes and nothing further starts, and
 * onAttachedToWindow() resumes the loop only after a detach-initiated stop.
 */
package com.bridazo.test.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SlideInterpolator;

/**
 * Looping hint: after the first layout the pulse fades in, the icons and fade view slide and
 * recolour, the pulse fades out, and then the cycle repeats until dismiss(), pausing while the
 * view is detached. One cycle takes
 * 840+240 + 120+840 + 280 = 2320 ms.
 */
public class BlueMiddlePermissionHintTip extends RelativeLayout {
    private AppCompatImageView leftIcon;
    private AppCompatImageView rightIcon;
    private AppCompatImageView pulseView;
    private ImageView fadeView;
    /**
     * One-shot frame animation installed as pulseView's background; it is restarted at the start
     * of every slide stage.
     */
    private AnimationDrawable frameAnimation;
    /**
     * Read at every hand-off between stages; once true, the stage in progress plays out but no
     * next stage starts.
     */
    private boolean dismissed = false;
    /**
     * True only when detaching, rather than dismiss(), set dismissed, which is the one case where
     * reattaching resumes the loop.
     */
    private boolean stoppedOnDetach = false;

    /**
     * First stage of each cycle; the last stage restarts whatever animator this field holds when
     * it runs, and startIntroSequence() replaces it.
     */
    private ObjectAnimator fadeInAnimator;

    public BlueMiddlePermissionHintTip(Context context) {
        super(context);
        initViews(context);
    }

    public BlueMiddlePermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BlueMiddlePermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void playIntroAnimation() {
        // New untinted drawables each cycle; the colour animators tint these instances, and
        // resetViews() swaps in fresh ones before the next cycle.
        final VectorDrawableCompat mLeftIconController = VectorDrawableCompat.create(getResources(), R.drawable.a3i, null);
        final VectorDrawableCompat mRightIconController = VectorDrawableCompat.create(getResources(), R.drawable.a3h, null);

        int rightIconWidth = rightIcon.getWidth();
        // Half the right icon's width minus the configured margin
        int dismisser = rightIconWidth / 2 + (int) getResources().getDimension(R.dimen.te) * -1;
        // The pulse, leftIcon and fadeView all slide by this same distance; for example a 48 px
        // icon with a 10 px margin gives 24 - 10 = 14 px.
        ObjectAnimator mLeftSlideAnimator = ObjectAnimator.ofFloat(pulseView, "translationX", 0, dismisser);
        mLeftSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // AnimationDrawable.start() does nothing while already running, so it is stopped
                // first to replay the one-shot frames from the first frame.
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                frameAnimation.start();
            }
        });

        mLeftSlideAnimator.setInterpolator(new SlideInterpolator());
        ObjectAnimator mRightSlideAnimator = ObjectAnimator.ofFloat(leftIcon, "translationX", 0, dismisser);
        mRightSlideAnimator.setInterpolator(new SlideInterpolator());
        ObjectAnimator mMoveAnimator = ObjectAnimator.ofFloat(fadeView, "translationX", 0, dismisser);
        mMoveAnimator.setInterpolator(new SlideInterpolator());
        // fadeView only reaches 0.7 alpha; resetViews() puts it back to 0 for the next cycle.
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 0.7f);
        ObjectAnimator mFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(fadeView, alphaValuesHolder);

        final ValueAnimator leftBgAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.o_), getResources().getColor(R.color.oa));
        leftBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // VectorDrawableCompat.create can return null; then tinting is skipped and only
                // the redraw request remains.
                if (mLeftIconController != null) {
                    mLeftIconController.setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    // Installs this tinted instance on the icon; invalidate() then requests a
                    // redraw with the filter set on this frame.
                    leftIcon.setImageDrawable(mLeftIconController);
                }
                leftIcon.invalidate();
            }
        });
        // DecelerateInterpolator(1.5f) makes the colour change fastest at the start and slow down
        // towards the end colour.
        leftBgAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        final ValueAnimator rightBgAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.o8), getResources().getColor(R.color.o9));
        rightBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRightIconController != null) {
                    mRightIconController.setColorFilter((int) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    rightIcon.setImageDrawable(mRightIconController);
                }
                rightIcon.invalidate();
            }
        });
        rightBgAnimator.setInterpolator(new DecelerateInterpolator(1.5f));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mLeftSlideAnimator, mRightSlideAnimator, mMoveAnimator, mFadeAnimator, leftBgAnimator, rightBgAnimator);
        // A duration set on the AnimatorSet overrides each child's own, so all six animations run
        // for 840 ms together after the 120 ms delay.
        set.setDuration(840);
        set.setStartDelay(120);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pulse fades out over 280 ms, then fadeInAnimator restarts. That resets the
                // views and leads back into this method, closing the loop.
                if (!dismissed) {
                    ObjectAnimator mPulseHideAnim = ObjectAnimator.ofFloat(pulseView, "alpha", 1f, 0f);
                    mPulseHideAnim.setDuration(280);
                    mPulseHideAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!dismissed) {
                                fadeInAnimator.start();
                            }
                        }
                    });
                    mPulseHideAnim.start();
                }

            }
        });
        set.start();
    }

    private void resetViews() {
        // Undoes everything playIntroAnimation() changed: the three translations, fadeView's
        // alpha, and the icon tints (by replacing the tinted drawables). pulseView's alpha is left
        // to fadeInAnimator, which animates it up from 0.
        pulseView.setTranslationX(0);
        fadeView.setAlpha(0f);
        fadeView.setTranslationX(0);
        leftIcon.setTranslationX(0);
        VectorDrawableCompat mLeftIconController = VectorDrawableCompat.create(getResources(), R.drawable.a3i, null);
        leftIcon.setImageDrawable(mLeftIconController);
        leftIcon.invalidate();
        VectorDrawableCompat mRightIconController = VectorDrawableCompat.create(getResources(), R.drawable.a3h, null);
        rightIcon.setImageDrawable(mRightIconController);
        rightIcon.invalidate();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kl, this);
        leftIcon = (AppCompatImageView) findViewById(R.id.lr);
        rightIcon = (AppCompatImageView) findViewById(R.id.lq);
        pulseView = (AppCompatImageView) findViewById(R.id.lp);
        fadeView = (ImageView) findViewById(R.id.ls);

        // The drawable must be an AnimationDrawable or this cast throws. Because it is one-shot,
        // each start() plays the frames once.
        frameAnimation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.au);
        pulseView.setBackgroundDrawable(frameAnimation);
        frameAnimation.setOneShot(true);
        final View introView = findViewById(R.id.a94);
        // Posting defers the 350 ms fade-in of introView to a later pass of the view's message
        // queue, after construction completes.
        introView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator introAnimator = ObjectAnimator.ofFloat(introView, "alpha", 0f, 1f);
                introAnimator.setDuration(350);
                introAnimator.start();
            }
        });
        // Widths are 0 before layout and playIntroAnimation() reads rightIcon's width, so the loop
        // waits for the first global layout. The listener removes itself so the loop starts only
        // once. The removal method is named differently before API 16, hence the version check.
        leftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startIntroSequence();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    leftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    leftIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Default text for view lw; setDescription() writes to view lo and leaves this text in
        // place.
        TextView mDescView = (TextView) findViewById(R.id.lw);
        mDescView.setText(R.string.co);
    }

    public void dismiss() {
        // Running animators are not cancelled: the current stage completes, then the dismissed
        // checks end the chain.
        dismissed = true;
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a tip that was not already dismissed is marked for resumption, so a dismiss() made
        // before detaching stays final.
        if (!dismissed) {
            stoppedOnDetach = true;
            dismissed = true;
        }
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        // dismissed is already true at this point. This matters because a cancelled animator still
        // reports onAnimationEnd, and without the flag that callback would call
        // playIntroAnimation().
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            dismissed = false;
            // A null animator means the loop never started; the layout listener, still registered
            // in that case, starts it on the next layout instead.
            if (fadeInAnimator != null) {
                startIntroSequence();
            }
        }
    }

    public void startIntroSequence() {
        // A new animator per call gives the resumed loop fresh listeners. The pulse fades in over
        // 240 ms after an 840 ms wait.
        fadeInAnimator = ObjectAnimator.ofFloat(pulseView, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(240);
        fadeInAnimator.setStartDelay(840);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!dismissed) {
                    playIntroAnimation();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Each cycle begins by clearing the previous cycle's slides and tints, so the
                // slide animators always start from translation 0.
                resetViews();
            }
        });
        fadeInAnimator.start();
    }

    public void setDescription(String description) {
        // The view is looked up on every call; if lo is absent from the inflated layout, setText
        // throws NullPointerException.
        TextView mDescView = (TextView) findViewById(R.id.lo);
        mDescView.setText(description);
    }
}
