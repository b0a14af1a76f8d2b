/*
 * Shows a done-page entrance that plays a Lottie smile, fades in the subtitle, then asks the
 * interstitial placement to load and show an ad before sliding the label container upward.
 * onDetach starts the sequence only while isCancelled is still false; onAttach sets that flag and
 * clears the handler's queue, after which every later guard skips its work. When the smile ends, a
 * successful ad load leads to scheduleDelayedShow, whose display listener calls refresh once the
 * ad finishes, while a failed load calls refresh at once. refresh performs the slide at most once,
 * and onDestroy runs any still-stored pendingStart so refresh gets a final chance.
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
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.InterstitialAd;
import com.drabevik.max.cleaner.booster.R;

public class EntranceSmileAnimationView extends PercentRelativeLayout implements EntranceView {
    private LottieAnimationView smileAnimationView;
    private TextView titleView;
    private TextView subtitleView;
    private View labelContainerView;
    private Context context;
    /**
     * Set by onAttach and never cleared here; once true, onDetach, the subtitle update listener,
     * refresh and the slide-start listener all skip their work.
     */
    private boolean isCancelled;
    /**
     * Set on the first passing refresh and never reset, so the label slide runs at most once per
     * instance.
     */
    private boolean isAnimating;
    private boolean adjustForScreenHeight;
    private EntranceClickListener entranceListener;
    private LottieAnimationView sparkAnimationView;
    private Handler handler = new Handler();
    /**
     * Stored by scheduleDelayedShow and cleared by refresh; onDestroy runs it if still set, so
     * refresh is attempted even when the ad display never reported finishing.
     */
    private Runnable pendingStart;
    /**
     * Ad handed to loadAndDisplay after the smile ends; stays null when one of the first three
     * constructors is used.
     */
    private InterstitialAd model;

    public EntranceSmileAnimationView(Context context) {
        super(context);
        init(context, false);
    }

    public EntranceSmileAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public EntranceSmileAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, false);
    }

    public EntranceSmileAnimationView(Context context, InterstitialAd model) {
        super(context);
        this.model = model;
        init(context, false);
    }

    public EntranceSmileAnimationView(Context context, InterstitialAd model, boolean adjustForScreenHeight) {
        super(context);
        this.model = model;
        init(context, adjustForScreenHeight);
    }

    /**
     * Called only after a successful ad load: stores a refresh runnable for onDestroy, then shows
     * the placement and waits for its finish callback.
     */
    private void scheduleDelayedShow() {
        pendingStart = new Runnable() {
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
                refresh();
                // Released after refresh, so the label slide is already under way before the
                // placement is freed.
                DonePageInterstitialPlacement.getInstance().release();
            }
        });
    }

    /**
     * Shared by every constructor: inflates the layout into this view, caches the children and
     * hides the subtitle until the fade in onDetach makes it visible.
     */
    private void init(Context context, boolean adjustForScreenHeight) {
        this.context = context;
        inflate(context, R.layout.ps, this);
        titleView = (TextView) findViewById(R.id.arp);
        subtitleView = (TextView) findViewById(R.id.aro);
        subtitleView.setVisibility(INVISIBLE);
        labelContainerView = findViewById(R.id.arn);
        smileAnimationView = (LottieAnimationView) findViewById(R.id.ag4);
        sparkAnimationView = (LottieAnimationView) findViewById(R.id.ag5);
        this.adjustForScreenHeight = adjustForScreenHeight;
    }

    @Override
    public void onAttach() {
        isCancelled = true;
        // Drops anything queued on this view's handler so no queued work runs after cancellation.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        if (!isCancelled) {
            // Subtitle starts with 30px top padding, which the update listener shrinks to 0 as the
            // fade progresses.
            subtitleView.setPadding(0,30,0,0);
            // Progress runs 0 to 1 over 600 ms after a 600 ms delay, so the subtitle appears 600
            // ms after onDetach.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1f);
            valueAnimator.setDuration(600);
            valueAnimator.setStartDelay(600);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    subtitleView.setVisibility(VISIBLE);
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isCancelled) {
                        float value = (float) animation.getAnimatedValue();
                        // Example: at value 0.5 the subtitle sits 25px down, half opaque, with
                        // 15px top padding; at 1 it rests in place, fully opaque, with no padding.
                        subtitleView.setTranslationY((1f - value) * 50);
                        subtitleView.setAlpha(value);
                        subtitleView.setPadding(0,(int) ((1f - value) * 30) ,0,0);
                    }
                }
            });
            valueAnimator.start();

            smileAnimationView.setAnimation("lottie/smile_animation_yellow_fifth.json");

            smileAnimationView.playAnimation();
            // Listener is added right after playAnimation; when this run ends it hands control to
            // the ad placement, which decides how refresh is reached.
            smileAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    smileAnimationView.clearAnimation();

                    DonePageInterstitialPlacement.getInstance().loadAndDisplay(model, new DonePageInterstitialPlacement.ResultCallback() {
                        @Override
                        public void onResult(boolean success, boolean update) {
                            // success routes through the ad display before refresh; failure skips
                            // the ad and refreshes immediately.
                            if (success) {
                                scheduleDelayedShow();

                            } else {
                                refresh();
                            }
                        }

                    });

                }
            });

        }
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return labelContainerView;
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
        if (!isCancelled && !isAnimating) {
            isAnimating = true;
            pendingStart = null;
            // Lift distance is the container's current Y minus the ke dimension offset plus 20dp
            // in pixels, so getY must already reflect layout.
            int translationDistance = (int) (labelContainerView.getY()
                    // Subtract the initial offset.
                    - getResources().getDimensionPixelSize(R.dimen.ke)
                    + 20f * getResources().getDisplayMetrics().density);

            if (adjustForScreenHeight) {
                // Adjust the translation Y for screen height.
                int height = DimensionUtils.getScreenHeight();
                int width = DimensionUtils.getScreenWidth();
                // Height the screen would have at a 360:640 ratio; on a 1080x2160 screen this is
                // 1920, the extra 240px divided by 3 shortens the lift by 80px.
                int targetHeight = width * 640 / 360;
                int heightDistance = height - targetHeight;
                int newTranslateDistance = translationDistance - heightDistance / 3;
                translationDistance = newTranslateDistance;
            }

            // Animates from rest to the negative distance, moving the label container upward by
            // translationDistance pixels.
            ObjectAnimator labelViewAnimator = ObjectAnimator.ofFloat(labelContainerView, "translationY",
                    0, -translationDistance);
            labelViewAnimator.setInterpolator(new BounceInterpolator());
            labelViewAnimator.setDuration(480);
            // Bounce slide takes 480 ms and starts 400 ms after refresh.
            labelViewAnimator.setStartDelay(400);
            labelViewAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Both Lottie views are hidden as the slide begins, and the listener is told
                    // only if the view is still not cancelled.
                    smileAnimationView.setVisibility(GONE);
                    sparkAnimationView.setVisibility(GONE);
                    if (!isCancelled && entranceListener != null) {
                        entranceListener.onEntranceClicked();
                    }
                }
            });
            labelViewAnimator.start();
        }
    }

    @Override
    public void setEntranceListener(EntranceClickListener listener) {
        this.entranceListener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence title) {
        subtitleView.setText(title);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onDestroy() {
        // Runs a still-stored refresh runnable once and clears it, so a second onDestroy does
        // nothing.
        if (pendingStart != null) {
            pendingStart.run();
            pendingStart = null;
        }
    }
}
