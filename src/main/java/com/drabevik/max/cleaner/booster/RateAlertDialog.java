/*
 * Shows a five-row star rating dialog. After a short delay, a mascot image slides to row five and
 * squashes. Rows one to four then bounce in at staggered times, row five bounces last and the
 * mascot fades out. Star tap listeners are installed only when that whole sequence ends. Tapping
 * row N's first star fills rows 1 to N and stores N. Button a6q then either records the rating and
 * opens email feedback or, with no rating yet, replays the entrance. Five stars hands off to
 * RateAlertThanksDialog instead. The shared handler queues the row reveals, and onStop clears it
 * and recycles the star bitmaps.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.ratealert.view.RateAlertStar;

public class RateAlertDialog extends AppDialog {

    /**
     * 10dp converted to whole pixels once, when the class is initialised: the height each row
     * rises and falls in its bounce.
     */
    private static final int bounceOffset = CommonUtils.dpToPxInt(10);
    /**
     * End TranslationY of the mascot's slide, 5dp in pixels; positive, so the mascot settles
     * slightly below its laid-out spot.
     */
    private static final int mascotBottomY = CommonUtils.dpToPxInt(5);

    /**
     * Each row image's drawable is cast to Animatable and started when the row is revealed, so
     * each must hold an animatable drawable.
     */
    private ImageView row1Image;
    private ImageView row2Image;
    private ImageView row3Image;
    private ImageView row4Image;
    private ImageView row5Image;
    private ImageView mascotImage;

    /**
     * Each row has two stars: Star1 takes taps and shows selection by its radius, and Star2 is
     * shown or hidden to mark the row as selected.
     */
    private RateAlertStar row1Star1;
    private RateAlertStar row1Star2;
    private RateAlertStar row2Star1;
    private RateAlertStar row2Star2;
    private RateAlertStar row3Star1;
    private RateAlertStar row3Star2;
    private RateAlertStar row4Star1;
    private RateAlertStar row4Star2;
    private RateAlertStar row5Star1;
    private RateAlertStar row5Star2;

    /**
     * Row containers that the bounce animators translate vertically.
     */
    private RelativeLayout row1Layout;
    private RelativeLayout row2Layout;
    private RelativeLayout row3Layout;
    private RelativeLayout row4Layout;
    private RelativeLayout row5Layout;

    private Context context;
    private String title;
    private String message;
    private String entrance;
    /**
     * Stops playEntranceAnimation from starting a second run. It is set in the slide's start
     * callback and cleared only after the final mascot fade ends.
     */
    private boolean isAnimating;
    /**
     * Set true by any star tap and never reset; it decides which branch button a6q takes.
     */
    private boolean hasRated;

    /**
     * 1 to 5 after a tap, 0 before any tap; sent with the submit analytics event.
     */
    private int selectedStars;
    /**
     * Holds the queued row reveals so that releaseStars can cancel them all with one
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Only stores the texts; views are looked up in onCreate, and entrance is reported with the
     * viewed and five-star events.
     */
    public RateAlertDialog(Context context, String title, String message, String entrance) {
        super(context);
        this.entrance = "Other";
        this.context = context;
        this.title = title;
        this.message = message;
        this.entrance = entrance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.q6);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        TextView button = findViewById(R.id.a6q);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a rating chosen, it first marks the user as rated, which makes
                // shouldShowRateAlert return false from then on. It then tries to send an email to
                // the configured feedback address. If sendEmail returns false a toast is shown
                // instead, and the dialog closes either way.
                if (hasRated) {
                    RateAlertHelper.setUserHaveRated();
                    String feedbackUrl = ConfigHelper.getConfigString("Application", "Modules", "FeedBackURL");
                    if (!CommonUtils.sendEmail(context, feedbackUrl)) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.xj), Toast.LENGTH_LONG).show();
                    }
                    RateAlertDialog.this.dismiss();

                    AutopilotLogger.logTopicEvent("topic-1525687347461-232", "submit_clicked");
                    AnalyticsLogger.logEvent("RateAlert_Submit_Clicked", "stars", String.valueOf(selectedStars));

                } else {
                    // No star picked yet: replays the entrance, which does nothing while a run is
                    // still in progress because of isAnimating.
                    playEntranceAnimation();
                }
            }
        });
        // The variable is reused for the second button, which only closes the dialog and records
        // nothing.
        button = findViewById(R.id.av3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAlertDialog.this.dismiss();
            }
        });

        TextView titleTV = findViewById(R.id.ba8);
        titleTV.setText(title);

        TextView messageTV = findViewById(R.id.cr);
        messageTV.setText(message);

        RelativeLayout rate_alert_top = findViewById(R.id.av9);
        // The background is a vector drawable looked up through a theme attribute, so it follows
        // the active theme.
        rate_alert_top.setBackgroundDrawable(VectorDrawableCompat.create(getContext().getResources(), ThemeUtils.getThemeResourceId(getContext(), R.attr.k0), null));
        row1Layout = findViewById(R.id.a2o);
        row1Star1 = findViewById(R.id.a2n);
        row1Star2 = findViewById(R.id.a26);
        row1Image = findViewById(R.id.a2p);

        row2Layout = findViewById(R.id.b0q);
        row2Star1 = findViewById(R.id.b0p);
        row2Star2 = findViewById(R.id.b0f);
        row2Image = findViewById(R.id.b0r);

        row3Layout = findViewById(R.id.b_u);
        row3Star1 = findViewById(R.id.b_t);
        row3Star2 = findViewById(R.id.b_o);
        row3Image = findViewById(R.id.b_v);

        row4Layout = findViewById(R.id.a3m);
        row4Star1 = findViewById(R.id.a3l);
        row4Star2 = findViewById(R.id.a3j);
        row4Image = findViewById(R.id.a3n);

        row5Layout = findViewById(R.id.a0t);
        row5Star1 = findViewById(R.id.a0s);
        row5Star2 = findViewById(R.id.a0q);
        row5Image = findViewById(R.id.a0u);

        mascotImage = findViewById(R.id.av1);


        // The 160 ms delay lets layout happen first. playEntranceAnimation reads row five's X and
        // width and the mascot's width and height, which are all zero before layout.
        mascotImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntranceAnimation();
            }
        }, 160);


        AutopilotLogger.logTopicEvent("topic-1525687347461-232", "ratealert_viewed");
        AnalyticsLogger.logEvent("RateAlert_Viewed", "entrance", entrance);

    }

    // Cancels pending row reveals and frees star bitmaps however the dialog closes. Done here, not
    // with setOnDismissListener, which would replace the listener of the activity that shows it.
    @Override
    protected void onStop() {
        super.onStop();
        releaseStars();
    }

    /**
     * Resets every row to unselected (first star visible at reset radius, second star hidden),
     * then installs the five tap listeners. It runs at the end of every entrance sequence and does
     * not touch hasRated or selectedStars.
     */
    private void setupStarListeners() {
        row1Star1.setVisibility(View.VISIBLE);
        row1Star1.resetRadius();
        row1Star2.setVisibility(View.INVISIBLE);

        row2Star1.setVisibility(View.VISIBLE);
        row2Star1.resetRadius();
        row2Star2.setVisibility(View.INVISIBLE);

        row3Star1.setVisibility(View.VISIBLE);
        row3Star1.resetRadius();
        row3Star2.setVisibility(View.INVISIBLE);

        row4Star1.setVisibility(View.VISIBLE);
        row4Star1.resetRadius();
        row4Star2.setVisibility(View.INVISIBLE);

        row5Star1.setVisibility(View.VISIBLE);
        row5Star1.resetRadius();
        row5Star2.setVisibility(View.INVISIBLE);

        // Each listener fills rows 1 to N and clears the rest. For N = 3, rows one to three get
        // full radius and a visible second star, and rows four and five are reset and hidden.
        // Tapping a lower row after a higher one shrinks the selection.
        row1Star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasRated = true;
                selectedStars = 1;

                row1Star1.setFullRadius();
                row2Star1.resetRadius();
                row3Star1.resetRadius();
                row4Star1.resetRadius();
                row5Star1.resetRadius();

                row1Star2.setVisibility(View.VISIBLE);
                row2Star2.setVisibility(View.INVISIBLE);
                row3Star2.setVisibility(View.INVISIBLE);
                row4Star2.setVisibility(View.INVISIBLE);
                row5Star2.setVisibility(View.INVISIBLE);


            }
        });

        row2Star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasRated = true;
                selectedStars = 2;

                row1Star1.setFullRadius();
                row2Star1.setFullRadius();
                row3Star1.resetRadius();
                row4Star1.resetRadius();
                row5Star1.resetRadius();

                row1Star2.setVisibility(View.VISIBLE);
                row2Star2.setVisibility(View.VISIBLE);
                row3Star2.setVisibility(View.INVISIBLE);
                row4Star2.setVisibility(View.INVISIBLE);
                row5Star2.setVisibility(View.INVISIBLE);
            }
        });

        row3Star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasRated = true;
                selectedStars = 3;

                row1Star1.setFullRadius();
                row2Star1.setFullRadius();
                row3Star1.setFullRadius();
                row4Star1.resetRadius();
                row5Star1.resetRadius();

                row1Star2.setVisibility(View.VISIBLE);
                row2Star2.setVisibility(View.VISIBLE);
                row3Star2.setVisibility(View.VISIBLE);
                row4Star2.setVisibility(View.INVISIBLE);
                row5Star2.setVisibility(View.INVISIBLE);
            }
        });

        row4Star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasRated = true;
                selectedStars = 4;

                row1Star1.setFullRadius();
                row2Star1.setFullRadius();
                row3Star1.setFullRadius();
                row4Star1.setFullRadius();
                row5Star1.resetRadius();

                row1Star2.setVisibility(View.VISIBLE);
                row2Star2.setVisibility(View.VISIBLE);
                row3Star2.setVisibility(View.VISIBLE);
                row4Star2.setVisibility(View.VISIBLE);
                row5Star2.setVisibility(View.INVISIBLE);
            }
        });


        // Five stars bypasses button a6q: after logging, it opens the thanks dialog through the
        // host activity and closes this one 50 ms later.
        row5Star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasRated = true;
                selectedStars = 5;

                row1Star1.setFullRadius();
                row2Star1.setFullRadius();
                row3Star1.setFullRadius();
                row4Star1.setFullRadius();
                row5Star1.setFullRadius();

                row1Star2.setVisibility(View.VISIBLE);
                row2Star2.setVisibility(View.VISIBLE);
                row3Star2.setVisibility(View.VISIBLE);
                row4Star2.setVisibility(View.VISIBLE);
                row5Star2.setVisibility(View.VISIBLE);

                AutopilotLogger.logTopicEvent("topic-1525687347461-232", "5star_clicked");
                AnalyticsLogger.logEvent("RateAlert_5_Clicked", "entrance", entrance);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RateAlertThanksDialog googlePlayRateDialog = new RateAlertThanksDialog(getContext());

                        ((HSAppCompatActivity) context).showDialog(googlePlayRateDialog);

                        // The thanks dialog is shown before this one is dismissed.
                        RateAlertDialog.this.dismiss();
                    }
                }, 50L);
            }
        });
    }

    /**
     * Removes every reveal still queued on the shared handler, so none runs after the dialog
     * stops, then recycles both stars of every row. The null checks let it run even if the views
     * were never looked up.
     */
    private void releaseStars() {
        handler.removeCallbacksAndMessages(null);
        if (row1Star1 != null) {
            row1Star1.recycleBitmaps();
        }
        if (row1Star2 != null) {
            row1Star2.recycleBitmaps();
        }
        if (row2Star1 != null) {
            row2Star1.recycleBitmaps();
        }
        if (row2Star2 != null) {
            row2Star2.recycleBitmaps();
        }
        if (row3Star1 != null) {
            row3Star1.recycleBitmaps();
        }
        if (row3Star2 != null) {
            row3Star2.recycleBitmaps();
        }
        if (row4Star1 != null) {
            row4Star1.recycleBitmaps();
        }
        if (row4Star2 != null) {
            row4Star2.recycleBitmaps();
        }
        if (row5Star1 != null) {
            row5Star1.recycleBitmaps();
        }
        if (row5Star2 != null) {
            row5Star2.recycleBitmaps();

        }
    }

    /**
     * Slides the mascot into the horizontal centre of row five over 280 ms. X runs from row five's
     * left edge to x + width/2 - mascotWidth/2: a row at x = 40 with width 200 and a 60-wide
     * mascot ends at 40 + 100 - 30 = 110. Y runs from one mascot height down to mascotBottomY.
     */
    private void playEntranceAnimation() {
        if (!isAnimating) {
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mascotImage, "TranslationX",
                    row5Layout.getX(), row5Layout.getX() + row5Layout.getWidth() / 2 - mascotImage.getWidth() / 2);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mascotImage, "TranslationY",
                    mascotImage.getHeight(), mascotBottomY);

            AnimatorSet starAnimatorSet = new AnimatorSet();
            starAnimatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            starAnimatorSet.setDuration(280L);
            starAnimatorSet.setInterpolator(new LinearInterpolator());

            // Alpha and visibility are restored here because the previous run ended by fading the
            // mascot to alpha 0.
            starAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mascotImage.setAlpha(1);
                    mascotImage.setVisibility(View.VISIBLE);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On arrival the mascot squashes to 90% and back: one reversed repeat, 180 ms
                    // each way.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mascotImage, "scaleX", 1, 0.9f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mascotImage, "scaleY", 1, 0.9f);
                    scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    scaleXAnimator.setRepeatCount(1);
                    scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    scaleYAnimator.setRepeatCount(1);
                    AnimatorSet scaleAnimatorSet = new AnimatorSet();
                    scaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                    scaleAnimatorSet.setDuration(180L);
                    scaleAnimatorSet.setInterpolator(new LinearInterpolator());
                    scaleAnimatorSet.start();

                    // Rows one to four are revealed 100 ms apart, at 180, 280, 380 and 480 ms
                    // after the slide ends; the first starts just as the squash's first half
                    // completes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            revealRow(row1Layout, row1Star1, row1Star2, row1Image);
                        }
                    }, 180);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            revealRow(row2Layout, row2Star1, row2Star2, row2Image);
                        }
                    }, 280);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            revealRow(row3Layout, row3Star1, row3Star2, row3Image);
                        }
                    }, 380);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            revealRow(row4Layout, row4Star1, row4Star2, row4Image);
                        }
                    }, 480);

                    // Row five gets the same bounce as revealRow at 580 ms, written out here so an
                    // end listener can fade the mascot over 175 ms. Only after that fade does
                    // isAnimating clear and setupStarListeners run. That is about 580 + 480 + 175
                    // = 1235 ms after the slide ends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(row5Layout, "TranslationY", 0,
                                    -bounceOffset);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            animator.setRepeatCount(1);
                            animator.setDuration(240L);
                            animator.setInterpolator(new LinearInterpolator());

                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mascotImage, "alpha", 1, 0);
                                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            isAnimating = false;

                                            setupStarListeners();
                                        }
                                    });
                                    alphaAnimator.setDuration(175L);
                                    alphaAnimator.start();
                                }
                            });
                            animator.start();

                            row5Star1.startExpand();
                            row5Star2.startExpand();
                            @SuppressWarnings("deprecation") Animatable drawable = (Animatable) row5Image.getDrawable();
                            drawable.start();
                        }
                    }, 580);
                }
            });

            starAnimatorSet.start();
        }
    }

    /**
     * Bounces a row up by bounceOffset and back (240 ms each way), starts both stars' expand
     * effect and starts the row image's drawable. A drawable that is not Animatable makes the cast
     * throw.
     */
    private void revealRow(RelativeLayout layout, RateAlertStar star1, RateAlertStar star2, ImageView image) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "TranslationY", 0,
                -bounceOffset);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setDuration(240L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        star1.startExpand();
        star2.startExpand();
        @SuppressWarnings("deprecation") Animatable drawable = (Animatable) image.getDrawable();
        drawable.start();
    }
}
