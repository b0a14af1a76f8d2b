/*
 * Done-page screen that promotes the safe box. onCreate adds an entrance animation view and
 * records that the content was viewed. When that view reports a click, showPromoView swaps in a
 * promo card whose texts may be overridden remotely, slides the card in, then starts a flashing
 * button and a looping Lottie animation. Tapping the button counts a click, opens
 * SafeBoxHomeActivity and closes this screen. The Lottie loop runs through delayed posts on one
 * Handler, which onPause clears; onDestroy stops the button and cancels the animation.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxContentRecommend;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.view.FlashButton;

public class SafeBoxPromoteActivity extends DonePageContentBaseActivity {

    private FrameLayout container;
    private EntranceView smileAnimationView;
    /**
     * One handler carries every delayed Lottie replay, so removeCallbacksAndMessages(null) in
     * onPause drops all pending ones at once.
     */
    private Handler handler = new Handler();
    private FlashButton flashButton;
    private LottieAnimationView lottieView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy before showPromoView has run, since both views are only
        // assigned there.
        if (flashButton != null) {
            flashButton.stopFlash();
        }

        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeCallbacks(null);
            lottieView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d9);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        container = (FrameLayout) findViewById(R.id.at6);

        // The optimized entrance animation is used only for the MemoryBoost module with its remote
        // flag on; every other case gets EntranceSmileAnimationView.
        if (TextUtils.equals(moduleName, "MemoryBoost") && AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            smileAnimationView = new EntranceOptimizedSmileAnimationView(this);
        } else {
            smileAnimationView = new EntranceSmileAnimationView(this);
        }

        // An empty title takes the subtitle, and the subtitle is then always cleared. Example:
        // title "" and subtitle "Done" give title "Done" and subtitle "".
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
            title = subtitle;
        }
        subtitle = "";

        smileAnimationView.setLabelTitle(title);
        smileAnimationView.setLabelSubtitle(subtitle);

        // Callbacks are ignored once the activity is finishing; a click swaps in the promo card,
        // and a show refreshes the entrance view.
        smileAnimationView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                if (!isFinishing()) {
                    showPromoView();
                }
            }

            @Override
            public void onEntranceShown() {
                if (!isFinishing()) {
                    smileAnimationView.refresh();
                }
            }
        });
        // The listener removes itself on the first layout pass, so onDetach runs at most once per
        // onCreate.
        smileAnimationView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the pre-API-16 name of the same call.
                if (Build.VERSION.SDK_INT < 16) {
                    smileAnimationView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    smileAnimationView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!isFinishing()) {
                    smileAnimationView.onDetach();
                }
            }
        });

        ((ViewGroup) findViewById(R.id.atc)).addView(smileAnimationView.getEntranceView());

        // content viewed event
        AnalyticsLogger.logEvent("Content_Viewed", new String[]{"Placement_Content", "DonePage_SafeBox"});
        // Display count and time are recorded on every onCreate, including recreation after a
        // configuration change.
        SafeBoxContentRecommend.incrementDisplayCount();
        SafeBoxContentRecommend.recordDisplayTime();
    }

    private void showPromoView() {
        AutopilotLogger.logTopicEvent("topic-1531814517661-438", "done_promote_view");
        // Inflated with no parent, so the card gets its layout parameters when it is added to the
        // container at the end.
        final View promoView = LayoutInflater.from(this).inflate(R.layout.mw, null);
        TextView mainTitleView = (TextView) promoView.findViewById(R.id.ay3);
        String mainTitle = AutopilotConfig.getStringVariation("topic-1531814517661-438", "done_promote_main_title_text", "One-Click to hide private photos");
        // The layout's text is kept when the variation returns its default, and only a different
        // value replaces it; the subtitle below follows the same rule.
        if (!"One-Click to hide private photos".equals(mainTitle)) {
            mainTitleView.setText(mainTitle);
        }

        TextView subtitleView = (TextView) promoView.findViewById(R.id.ay2);
        String promoSubtitle = AutopilotConfig.getStringVariation("topic-1531814517661-438", "done_promote_subtitle_text", "Put your private photos and videos into Safe Box to protect your privacy.");
        if (!"Put your private photos and videos into Safe Box to protect your privacy.".equals(promoSubtitle)) {
            subtitleView.setText(promoSubtitle);
        }
        flashButton = (FlashButton) promoView.findViewById(R.id.tm);
        // Flashing starts at once, and startFlash is called again once the slide-in ends.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutopilotLogger.logTopicEvent("topic-1531814517661-438", "done_promote_click");
                SafeBoxContentRecommend.incrementClickCount();
                // CLEAR_TOP with SINGLE_TOP reuses an existing SafeBoxHomeActivity in the task
                // rather than stacking a second one, and this screen then finishes.
                startActivity(new Intent(SafeBoxPromoteActivity.this, SafeBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                AnalyticsLogger.logEvent("Content_Clicked", new String[]{"Placement_Content", "DonePage_SafeBox"});
                finish();
            }
        });

        lottieView = (LottieAnimationView) promoView.findViewById(R.id.ay1);
        lottieView.setImageAssetsFolder("lottie/images");
        // Each time the animation ends, a replay is posted 1500 ms later, which loops it with a
        // pause between runs while the handler keeps its posts.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lottieView.playAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1500L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Deferred to the first layout so the card is in the hierarchy before it animates; the
        // listener removes itself, so the entrance runs once per showPromoView.
        promoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    promoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    promoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int colorFrom = getResources().getColor(R.color.kr);
                int colorTo = getResources().getColor(R.color.mv);
                // ArgbEvaluator blends each colour channel on its own; without it, ofInt would
                // interpolate the packed colour integer and pass through unrelated colours.
                final ObjectAnimator bgColorAnimator = ObjectAnimator.ofInt(findViewById(R.id.axh), "backgroundColor", colorFrom, colorTo);
                bgColorAnimator.setEvaluator(new ArgbEvaluator());
                // The card rises from 200 dp below its place while fading in, and the R.id.axh
                // background shifts colour, all over 500 ms with BounceInterpolator.
                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(promoView, "translationY", DimensionUtils.dpToPx(SafeBoxPromoteActivity.this, 200), 0f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(promoView, "alpha", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new BounceInterpolator());
                animatorSet.playTogether(transYAnimator, alphaAnimator, bgColorAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The first Lottie run starts 200 ms after the slide-in; later runs come
                        // from the end listener above.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    lottieView.playAnimation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);

                        flashButton.startFlash();
                    }
                });
                animatorSet.start();
            }
        });

        // Clearing first keeps at most one promo card in the container if showPromoView runs
        // again.
        container.removeAllViews();
        container.addView(promoView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any Lottie replay still waiting, as posted by the end listeners.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getContent() {
        return "SafeBox";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
