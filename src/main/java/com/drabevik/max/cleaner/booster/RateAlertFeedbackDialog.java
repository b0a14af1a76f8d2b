/*
 * Shows a five-star rating dialog that plays a staggered star intro, then lets the user pick a
 * rating and submit it. onCreate binds the views and schedules one bounce-and-expand per star on
 * the shared handler. After the last star finishes, it starts the shine and the pulse on the fifth
 * star and binds the star clicks. A click sets selectedRating, runs updateStars to fill stars from
 * the previous choice up to the new one and swaps the Lottie animation; the first fill reveals the
 * submit view through animateEntrance. stopAnimations clears every pending post.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.ratealert.view.RateAlertStar;
import com.bridazo.test.ratealert.view.ShiningLineView;
import com.bridazo.test.view.LottieView;

public class RateAlertFeedbackDialog extends AppDialog {

    private final String title;
    private final String description;
    /**
     * Zero until a star is clicked, so submit does nothing before a rating is chosen.
     */
    private int selectedRating; // 1-5
    private final HSAppCompatActivity activity;

    /**
     * The same index, 0 to 4, in each of the three star arrays refers to the same star, from first
     * to fifth.
     */
    private RelativeLayout[] starContainers = new RelativeLayout[5];
    private RateAlertStar[] starViews = new RateAlertStar[5];
    private ImageView[] starIcons = new ImageView[5];

    private TextView descriptionView;
    private View submitView;
    /**
     * Container height measured when the submit view is revealed, plus 48dp; the entrance
     * animation adds up to 18dp on top of it.
     */
    private int contentHeight;

    private final String entrance;

    /**
     * Computed once when the class loads and used as the upward hop of each star in the intro.
     */
    private static final int bounceDistance = CommonUtils.dpToPxInt(10);

    /**
     * Index (0 to 4) of the previously selected star, or -1 before any click; updateStars uses it
     * to animate only the newly covered stars.
     */
    private int lastRating = -1;

    private LottieView lottieView;
    private ShiningLineView shiningLineView;

    /**
     * Shared by the intro, the star fill delays and the final shine start, so stopAnimations can
     * cancel all of them with one call.
     */
    private Handler handler = new Handler();

    public RateAlertFeedbackDialog(HSAppCompatActivity activity, String title, String description, String entrance) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.entrance = entrance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.q8);
        getWindow().setBackgroundDrawableResource(R.color.fb);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.aut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submitView = findViewById(R.id.av7);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ratings 1 to 4 open a feedback email to the configured address and mark the user
                // as rated, with a toast if the email could not be sent. Rating 5 stores the
                // Google Play flag, adds the Play Store package to the app lock's ignored packages
                // and opens Google Play. Both paths dismiss before the analytics events are
                // logged.
                if (selectedRating > 0) {
                    if (selectedRating < 5) {
                        String feedBackUrl = ConfigHelper.getConfigString("Application", "Modules", "FeedBackURL");
                        boolean result = Utils.sendEmail(activity, feedBackUrl);
                        if (!result) {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.xj), Toast.LENGTH_LONG).show();
                        }

                        RateAlertHelper.setUserHaveRated();

                        dismiss();
                    } else {
                        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", true);
                        AppLockProvider.addIgnoredPackage("com.android.vending");
                        RatingHelper.openGooglePlay();
                        dismiss();
                    }

                    AnalyticsTopicLogger.logTopicEvent("topic-1525687347461-232", "submit_clicked");
                    Analytics.logEvent("RateAlert_Submit_Clicked", new String[]{"stars", String.valueOf(selectedRating)});
                }
            }
        });

        TextView titleView = (TextView) findViewById(R.id.av8);
        titleView.setText(title);

        descriptionView = (TextView) findViewById(R.id.av6);
        descriptionView.setText(description);

        final View widthProbe = findViewById(R.id.av5);
        // The listener removes itself on its first call, so the width is logged once; below API 16
        // the older removal method is used.
        widthProbe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    widthProbe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    widthProbe.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Logger.d("RateLog", "getWidth = " + widthProbe.getWidth());
            }
        });

        starContainers[0] = (RelativeLayout) findViewById(R.id.a2o);
        starContainers[1] = (RelativeLayout) findViewById(R.id.b0q);
        starContainers[2] = (RelativeLayout) findViewById(R.id.b_u);
        starContainers[3] = (RelativeLayout) findViewById(R.id.a3m);
        starContainers[4] = (RelativeLayout) findViewById(R.id.a0t);

        starViews[0] = (RateAlertStar) findViewById(R.id.a2n);
        starViews[1] = (RateAlertStar) findViewById(R.id.b0p);
        starViews[2] = (RateAlertStar) findViewById(R.id.b_t);
        starViews[3] = (RateAlertStar) findViewById(R.id.a3l);
        starViews[4] = (RateAlertStar) findViewById(R.id.a0s);

        starIcons[0] = (ImageView) findViewById(R.id.a2p);
        starIcons[1] = (ImageView) findViewById(R.id.b0r);
        starIcons[2] = (ImageView) findViewById(R.id.b_v);
        starIcons[3] = (ImageView) findViewById(R.id.a3n);
        starIcons[4] = (ImageView) findViewById(R.id.a0u);

        shiningLineView = (ShiningLineView) findViewById(R.id.a0v);

        lottieView = (LottieView) findViewById(R.id.av4);
        lottieView.setLottiePath("lottie/rate_alert_animation_dianji.json");

        final RelativeLayout heightContainer = (RelativeLayout) findViewById(R.id.av_);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heightContainer.getLayoutParams();
        // Posted so it runs after layout, when the description's height is known; the container
        // becomes that height plus 102dp.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.height = descriptionView.getHeight() + CommonUtils.dpToPxInt(102);
                heightContainer.setLayoutParams(layoutParams);
            }
        });

        // Star i starts its intro at 180 + i*100 ms, that is at 180, 280, 380, 480 and 580 ms.
        // Only the fifth star's expand end continues the sequence, waiting another 500ms before
        // the Lottie animation, the shine and the pulse on the fifth star.
        for (int i = 0; i < 5; i++) {
            final int finalIndex = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playStarAnimation(starContainers[finalIndex], starViews[finalIndex], starIcons[finalIndex], new RateAlertStar.OnExpandEndListener() {
                        @Override
                        public void onExpandEnd() {
                            if (finalIndex + 1 == 5) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shiningLineView != null) {
                                            lottieView.showAnimation(true);
                                            shiningLineView.startShine(370L, new ShiningLineView.OnShineStartListener() {
                                                @Override
                                                public void onShineStart() {
                                                    starViews[4].startPulseAnimation();
                                                }
                                            });
                                        }

                                        // Star clicks are bound only here, after the intro, so no
                                        // rating can be picked while the stars are still animating
                                        // in; the fifth star is reset and then dimmed.
                                        for (int i = 0; i < 5; i++) {
                                            starViews[i].resetRadius();
                                            if (i == 4) {
                                                starViews[i].setDimRadius();
                                            }
                                            bindStarClick(i);
                                        }
                                    }
                                }, 500L);
                            }
                        }
                    });
                }
            }, 180 + i * 100);
        }

        AnalyticsTopicLogger.logTopicEvent("topic-1525687347461-232", "ratealert_viewed");
        Analytics.logEvent("RateAlert_Viewed", new String[]{"entrance", entrance});
    }

    /**
     * Takes the container's height before it grows. Over 200ms it then linearly raises that height
     * by 18dp while the submit view slides down 18dp and fades in. The view is made visible at the
     * start with alpha 0, so it does not appear at full opacity first.
     */
    private void animateEntrance() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.av0);
        final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        contentHeight = container.getMeasuredHeight() + CommonUtils.dpToPxInt(48);

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                submitView.setTranslationY(CommonUtils.dpToPxInt(18) * value);
                submitView.setAlpha(value);
                layoutParams.height = contentHeight + (int) (value * CommonUtils.dpToPxInt(18));
                container.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                submitView.setVisibility(View.VISIBLE);
                submitView.setAlpha(0f);
            }

        });
        valueAnimator.start();
    }

    /**
     * lastRating is overwritten only after updateStars runs, so that call receives both the old
     * index and the new one. While the submit view is still disabled, the dimmed fifth star is
     * reset first. Ratings below 5 switch Lottie to one file, and a rating of 5 switches it to
     * another and logs the click events; both paths stop the shine and the pulse.
     */
    private void bindStarClick(final int index) {
        starContainers[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRating = index + 1;
                if (!submitView.isEnabled()) {
                    starViews[4].resetRadius();
                }
                updateStars(index, lastRating);

                if (selectedRating < 5) {
                    lottieView.playAnimation();
                    lottieView.setLottiePath("lottie/rate_alert_animation_chaping.json");
                    lottieView.show();
                    shiningLineView.cancelShine();
                    shiningLineView.setVisibility(View.INVISIBLE);
                    starViews[4].stopPulseAnimation();
                } else {
                    lottieView.playAnimation();
                    lottieView.setLottiePath("lottie/rate_alert_animation_haoping.json");
                    lottieView.show();
                    shiningLineView.cancelShine();
                    shiningLineView.setVisibility(View.INVISIBLE);
                    starViews[4].stopPulseAnimation();
                    AnalyticsTopicLogger.logTopicEvent("topic-1525687347461-232", "5star_clicked");
                    Analytics.logEvent("RateAlert_5_Clicked", new String[]{"entrance", entrance});
                }
                lastRating = index;
            }
        });
    }

    /**
     * Fills stars from lastRating+1 up to selected, each after 100*(i - lastRating - 1) ms, and
     * resets the stars above selected. Going from -1 to 2, stars 0, 1 and 2 start at 0, 100 and
     * 200ms; going from 1 to 3, stars 2 and 3 start at 0 and 100ms. Choosing a lower or equal star
     * animates nothing and only resets the stars above it.
     */
    private void updateStars(final int selected, final int lastRating) {
        final float lessRadiusRatio = 1.0f;
        final float moreRadiusRatio = 1.2f;

        for (int i = 0; i < 5; i++) {
            if (i <= selected) {
                if (i > lastRating) {
                    final RateAlertStar star = starViews[i];

                    // Every star stays unclickable until the selected star's bounce ends, so a tap
                    // cannot start a second fill partway through.
                    for (int j = 0; j < 5; j++) {
                        starContainers[j].setClickable(false);
                    }

                    final int finalStarIndex = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            star.setFullRadius();
                            // Scale runs from 1.0 to 1.2 and back to 1.0 within 100ms.
                            final ValueAnimator animator = ValueAnimator.ofFloat(lessRadiusRatio, moreRadiusRatio, lessRadiusRatio);
                            animator.setDuration(100);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    star.setScaleX((Float) valueAnimator.getAnimatedValue());
                                    star.setScaleY((Float) valueAnimator.getAnimatedValue());
                                }
                            });
                            // Only the selected star, which starts last, gets the end listener
                            // that re-enables clicks and, while submit is disabled, enables and
                            // reveals the submit view.
                            if (finalStarIndex == selected) {
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        for (int j = 0; j < 5; j++) {
                                            starContainers[j].setClickable(true);
                                        }
                                        if (!submitView.isEnabled()) {
                                            submitView.setEnabled(true);
                                            animateEntrance();
                                        }
                                    }
                                });
                            }
                            animator.start();
                        }
                    }, 100L * (i - lastRating - 1));

                }
            } else {
                starViews[i].resetRadius();
            }
        }
    }

    private void playStarAnimation(final RelativeLayout container, RateAlertStar starView, ImageView starIcon, RateAlertStar.OnExpandEndListener listener) {

        // A single upward hop of bounceDistance that reverses once, taking 200ms in total; the
        // star's expand and its icon animation run alongside it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(container, "TranslationY", 0f, -bounceDistance);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // The listener fires when the expand ends; onCreate continues the sequence only from the
        // fifth star's listener.
        starView.startExpandWithListener(listener);
        ((Animatable) starIcon.getDrawable()).start();
    }

    public void stopAnimations() {
        // Drops every pending intro, fill and shine post on the shared handler.
        handler.removeCallbacksAndMessages(null);

        // While a shine is running, it is cancelled, the Lottie view gets playAnimation and the
        // fifth star's pulse is stopped.
        if (shiningLineView.isRunning()) {
            shiningLineView.cancelShine();
            lottieView.playAnimation();
            starViews[4].stopPulseAnimation();
        } else {
            // a shine still in its start delay is not running yet, but must not start later
            shiningLineView.cancelShine();
        }
    }
}
