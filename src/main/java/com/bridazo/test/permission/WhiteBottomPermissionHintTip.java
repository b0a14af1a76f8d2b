/*
 * A RelativeLayout that plays a looping hint animation. A background and two icons slide sideways
 * while the icons' tints shift, then the background fades out and back in before the slide
 * repeats. initViews inflates the layout, fades the content in, and on the first global layout
 * calls scheduleFadeIn. The fade-in resets the views when it starts and calls startHintAnimation
 * when it ends. The slide's final fade-out restarts the same fadeInAnimator, so the cycle repeats
 * until stopAnimations sets cancelled. The shared cancelled flag is checked at each hand-off.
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
import com.drabevik.max.cleaner.booster.BounceInterpolator;

public class WhiteBottomPermissionHintTip extends RelativeLayout {
    private AppCompatImageView firstIcon;
    private AppCompatImageView secondIcon;
    private AppCompatImageView backgroundView;
    private ImageView overlayImage;
    private AnimationDrawable frameAnimation;
    /**
     * Never reset once set. Running animators still finish, but the next hand-off check stops the
     * loop.
     */
    private boolean cancelled = false;

    /**
     * Created in scheduleFadeIn and reused every cycle. The background fade-out starts it again,
     * and its listener still resets the views and relaunches the slide.
     */
    private ObjectAnimator fadeInAnimator;

    public WhiteBottomPermissionHintTip(Context context) {
        super(context);
        initViews(context);
    }

    public WhiteBottomPermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhiteBottomPermissionHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void startHintAnimation() {
        final VectorDrawableCompat firstDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a3i, null);
        final VectorDrawableCompat secondDrawable = VectorDrawableCompat.create(getResources(), R.drawable.a3h, null);

        // Half of secondIcon's width minus dimension te, truncated to int before negation; for
        // example, an 80px width and a 16px te give 40 - 16 = 24. It needs the laid-out width,
        // which is why the loop waits for the first global layout.
        int distance = secondIcon.getWidth() / 2 + (int) getResources().getDimension(R.dimen.te) * -1;

        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(backgroundView, "translationX", 0, distance);
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A running AnimationDrawable ignores start(), so the one-shot frame animation is
                // stopped first to make it replay from the first frame each cycle.
                if (!cancelled) {
                    if (frameAnimation.isRunning()) {
                        frameAnimation.stop();
                    }
                    frameAnimation.start();
                }
            }

        });

        backgroundAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator firstImageAnimator = ObjectAnimator.ofFloat(firstIcon, "translationX", 0, distance);
        firstImageAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator whiteOverlayAnimator = ObjectAnimator.ofFloat(overlayImage, "translationX", 0, distance);
        whiteOverlayAnimator.setInterpolator(new BounceInterpolator());

        // The overlay fades from transparent to 0.7 alpha while it slides with the background.
        ObjectAnimator imageAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(overlayImage,
                PropertyValuesHolder.ofFloat("alpha", 0, 0.7F));

        // Each frame tints the vector drawable with the interpolated ARGB value using SRC_ATOP and
        // sets it on the icon. A null drawable skips the tint, but the icon is still invalidated.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.o_), getResources().getColor(R.color.oa));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (firstDrawable != null) {
                    firstDrawable.setColorFilter((Integer) animation.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    firstIcon.setImageDrawable(firstDrawable);
                }
                firstIcon.invalidate();
            }
        });
        colorAnimator.setInterpolator(new DecelerateInterpolator(1.5F));

        ValueAnimator whiteColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.o8), getResources().getColor(R.color.o9));
        whiteColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (secondDrawable != null) {
                    {
                        secondDrawable.setColorFilter((Integer) valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                        secondIcon.setImageDrawable(secondDrawable);
                    }
                }
                secondIcon.invalidate();

            }
        });
        whiteColorAnimator.setInterpolator(new DecelerateInterpolator(1.5F));

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's 840 ms duration overrides each child's duration, so all six animators run
        // together after a 120 ms start delay.
        animatorSet.playTogether(backgroundAnimator, firstImageAnimator, whiteOverlayAnimator, imageAlphaAnimator, colorAnimator, whiteColorAnimator);
        animatorSet.setDuration(840);
        animatorSet.setStartDelay(120);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                // After the slide, the background fades out over 280 ms, and its end restarts
                // fadeInAnimator to close the loop, unless the loop was cancelled in the meantime.
                if (!cancelled) {
                    ObjectAnimator backgroundFadeOut = ObjectAnimator.ofFloat(backgroundView, "alpha", 1, 0);
                    backgroundFadeOut.setDuration(280);
                    backgroundFadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!cancelled) {
                                fadeInAnimator.start();
                            }
                        }
                    });
                    backgroundFadeOut.start();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Undoes the slide and overlay alpha, and swaps the tinted drawables for freshly created
     * untinted ones so the next cycle starts from the initial colors. Background alpha is left to
     * the fade-in.
     */
    private void resetViews() {
        backgroundView.setTranslationX(0);
        overlayImage.setAlpha(0);
        overlayImage.setTranslationX(0);
        firstIcon.setTranslationX(0);
        firstIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a3i, null));
        firstIcon.invalidate();
        secondIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a3h, null));
        secondIcon.invalidate();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.nn, this);
        firstIcon = (AppCompatImageView) this.findViewById(R.id.lr);
        secondIcon = (AppCompatImageView) this.findViewById(R.id.lq);
        backgroundView = (AppCompatImageView) this.findViewById(R.id.lp);
        overlayImage = (ImageView) this.findViewById(R.id.ls);
        // The frame animation is used as backgroundView's background and plays once per start()
        // call.
        frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.au);
        backgroundView.setBackgroundDrawable(frameAnimation);
        frameAnimation.setOneShot(true);

        final View contentView = this.findViewById(R.id.a94);
        // Posting defers the 350 ms content fade-in until the view's message queue runs, after
        // construction finishes.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
                animator.setDuration(350);
                animator.start();
            }
        });

        // Start the loop once the icons have been laid out and have a width
        firstIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself so scheduleFadeIn runs only once per view; releases
            // before Jelly Bean need the older, deprecated method name.
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                scheduleFadeIn();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    firstIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    firstIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

        ((TextView) findViewById(R.id.lw)).setText(R.string.co);
    }

    /**
     * Only raises the flag and stops the frame animation; any animator already running plays to
     * its end.
     */
    public void stopAnimations() {
        cancelled = true;
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    /**
     * The background fades from 0 to 1 over 240 ms after an 840 ms delay. Calling this again
     * replaces the fadeInAnimator field that the fade-out restarts.
     */
    public void scheduleFadeIn() {
        fadeInAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1);
        fadeInAnimator.setDuration(240);
        fadeInAnimator.setStartDelay(840);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resetViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    startHintAnimation();
                }
            }
        });

        fadeInAnimator.start();
    }

    public void setDescription(String description) {
        ((TextView) findViewById(R.id.lo)).setText(description);
    }
}
