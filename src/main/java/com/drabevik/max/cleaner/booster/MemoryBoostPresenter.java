/*
 * Drives a memory-boost screen: it loads earlier scan results or runs a fresh scan, then plays a
 * counter and app-icon animation while the scan manager cleans the found apps. After that it
 * reveals a result panel and hands off to a done page or a shake-boost promotion. setup() builds
 * the views and, when opened from another module, starts a scan plus a 2-second fallback; either
 * of these, or the clean circle's end callback, calls startCleanAnimation and then clean(). The
 * clean circle's colour callback starts playFinishAnimation, whose end sets scanFinished so that
 * resume() can still navigate if the page was paused. start() and stop() toggle resumed, which
 * gates the finish animation and navigation, and destroy() clears the handler and cancels the
 * animators.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.normalboost.view.MemoryCleanCircle;
import com.bridazo.test.module.memoryboost.normalboost.view.SpinningCirclesView;
import com.bridazo.test.module.shakeboost.PromoteShakeBoostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views found in initViews, the app list that the counters, icon slots and clean() read,
 * and the flags that decide which path starts the clean.
 */
public class MemoryBoostPresenter implements NormalBoostActivity.Presenter {
    private NormalBoostActivity activity;
    private ViewGroup rootView;
    private Toolbar toolbar;
    private Handler handler;
    private TextView percentValueText;
    private TextView percentSignText;
    private TextView scanLabel;
    private TextView usedSizeText;
    private TextView countText;
    private TextView totalSizeText;
    private SpinningCirclesView spinningCircles;

    private ViewGroup resultContainer;
    private ViewGroup resultPanel;
    private MemoryCleanCircle cleanCircle;
    private ViewGroup appIconsContainer;
    private TextView percentText;
    private TextView titleText;
    private ViewGroup labelContainer;
    private TextView unitText;
    private TextView resultUnitText;
    private TextView descriptionText;

    /**
     * Total device memory from MemoryStats, set in loadScanData before initViews formats it; the
     * percent animation multiplies ratios by it to get a byte size.
     */
    private long totalBytes;
    /**
     * Colour delivered by the clean circle's onCleanColor and painted onto the result panel when
     * the finish animation starts.
     */
    private int backgroundColor;
    /**
     * Refilled with clear() and addAll() in loadScanData, in the scan's onSucceeded and in the
     * setup fallback; its size sets the counters, the number of icon slots and the animation
     * duration.
     */
    private List<HSAppMemory> scannedApps = new ArrayList<>();
    private ValueAnimator firstIconAnimator, secondIconAnimator;
    private ValueAnimator countAnimator, listCountAnimator;
    private ValueAnimator slideAnimator;
    private AnimatorSet finishAnimatorSet;

    /**
     * True between start() and stop(); playFinishAnimation does nothing while it is false, and the
     * end of the finish animation only navigates while it is true.
     */
    private boolean resumed;
    /**
     * Set when the finish animation ends on a page that is not finishing; resume() then opens the
     * result page, covering an end that happened while the page was paused.
     */
    private boolean scanFinished;
    /**
     * Read from the intent in setup; when true, the clean is started by the scan or its timeout
     * instead of the clean circle's end callback, and the toolbar is shown at once instead of
     * fading in.
     */
    private boolean fromOtherModule;
    /**
     * Guards the two racing starts of the clean, the scan's success and the 2-second fallback, so
     * that between them startCleanAnimation and clean run once.
     */
    private boolean boostStarted;
    /**
     * Centre Y of the caller's circle from the intent, 0 when the extra is missing;
     * slideInResultViews uses it to start the views aligned with that position.
     */
    private float circleCenterY;
    /**
     * Distance the views start shifted by in slideInResultViews; it stays 0 when that method does
     * not run and is also added to the rotate pivot of the spinning circles.
     */
    private float centerOffset;

    /**
     * Callback for clean(): start and progress events are ignored, while success and failure
     * record session state in NormalBoostProvider.
     */
    private MemoryScanManager.AppCleanCallback scanListener = new MemoryScanManager.AppCleanCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgressUpdated(int index, int total, HSAppMemory memoryBean) {
        }

        @Override
        public void onSucceeded(List<HSAppMemory> foundApps, long foundSize) {
            // Marks the clean as valid and real for this session and stores the time and freed
            // size before the percent shown elsewhere is computed.
            NormalBoostProvider.setCleanValidInCurrentSession(true);
            NormalBoostProvider.setRealCleanInCurrentSession(true);
            NormalBoostProvider.setRealCleanTime();
            NormalBoostProvider.setLastCleanedSize(foundSize);
            // Stored as the remaining ratio truncated to an int, e.g. 0.437 becomes 43.
            NormalBoostProvider.setRealCleanResultPercent((int) (NormalBoostManager.getInstance().getRemainingRatio() * 100f));
            long totalMemorySize = NormalBoostManager.getInstance().getTotalMemory();
            // Percent of memory in use after the clean, rounded: total minus currently available,
            // divided by total.
            int cleanedPercent = Math.round(100f * (totalMemorySize - MemoryStats.getAvailableMemory()) / totalMemorySize);
            MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(activity, "optimizer_main_page_memory_ui");
            // Same formula applied to the usage saved by startScan before the clean; both percents
            // share the same total, so they compare directly.
            int cleanBefore = Math.round(100f * NormalBoostProvider.getMemorySizeBeforeClean() / totalMemorySize);
            // At or above the threshold, an after-clean value still above it is replaced by the
            // threshold minus 1 to 5 (Math.random()*5 truncates to 0..4, plus 1), so the stored
            // value lands just under the threshold.
            if (MemoryBoostConfig.safePercentThreshold <= cleanBefore) {
                if (MemoryBoostConfig.safePercentThreshold < cleanedPercent) {
                    cleanedPercent = MemoryBoostConfig.safePercentThreshold - ((int) (Math.random() * 5) + 1);
                }
            } else {
                // Below the threshold, the value is capped at 90 percent of the before value,
                // truncated; e.g. before 60 and after 58: 58 ≥ 54, so 54 is stored, while an after
                // value of 50 stays 50.
                if (cleanedPercent >= cleanBefore * 0.9f) {
                    cleanedPercent = (int) (cleanBefore * 0.9f);
                }
            }

            // Written to a multi-process MMKV store so that other processes opening the same store
            // name read the new value.
            mmkvStorage.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", cleanedPercent);
            // setPackage limits delivery of the boost-done broadcast to receivers in this app's
            // own package.
            Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
            intent.putExtra("EXTRA_BOOST_SCAN_PERCENT", cleanedPercent);
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }

        @Override
        public void onFailed(int i, String s) {
            // Only error code 3 records the session flags and time; no failure writes the freed
            // size or the percent.
            if (i == 3) {
                NormalBoostProvider.setCleanValidInCurrentSession(true);
                NormalBoostProvider.setRealCleanInCurrentSession(true);
                NormalBoostProvider.setRealCleanTime();
            }
        }

    };

    /**
     * new Handler() binds to the looper of the constructing thread; it only carries the fallback
     * posted in setup and is cleared in destroy.
     */
    public MemoryBoostPresenter(NormalBoostActivity activity) {
        this.activity = activity;
        handler = new Handler();
    }


    /**
     * Needs the layout set and loadScanData already run, because the used/total line and the 0/N
     * counter are built here from totalBytes and scannedApps; handleBack calls it again.
     */
    private void initViews() {
        rootView = (ViewGroup) activity.findViewById(R.id.ai);
        toolbar = (Toolbar) activity.findViewById(R.id.bb7);
        toolbar.setTitleTextColor(ColorHelper.getColor(activity, R.color.co));
        toolbar.setTitle(activity.getString(R.string.wo));
        // The main toolbar starts fully transparent and becomes visible either at once on the
        // other-module path or through the fade in slideInResultViews.
        toolbar.setAlpha(0f);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ix, null);
        drawable.setColorFilter(activity.getResources().getColor(R.color.co), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        Toolbar toolbar2 = (Toolbar) activity.findViewById(R.id.ak);
        toolbar2.setTitleTextColor(ColorHelper.getColor(activity, R.color.pz));
        toolbar2.setTitle(activity.getString(R.string.wo));
        // The second toolbar gets a mutated copy of the icon so that its colour filter does not
        // also recolour the first toolbar's icon, which shares the same constant state.
        Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
        newDrawable.setColorFilter(activity.getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar2.setNavigationIcon(newDrawable);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The circle starts at the current used ratio and in the colour MemoryBoostConfig maps
        // that percent to; e.g. a ratio of 0.72 is passed as 72.
        int startColor = MemoryBoostConfig.getColorForPercent(NormalBoostManager.getInstance().getUsedRatio() * 100);
        cleanCircle = (MemoryCleanCircle) activity.findViewById(R.id.af);
        cleanCircle.setStartPercent(NormalBoostManager.getInstance().getUsedRatio());
        cleanCircle.setOuterColor(startColor);
        cleanCircle.setInnerColor(startColor);
        cleanCircle.setCleanAnimationListener(new MemoryCleanCircle.CleanAnimationListener() {
            @Override
            public void onCleanStart() {
            }

            // This callback is the only caller of playFinishAnimation; it stores the colour first
            // so the panel can be painted with it.
            @Override
            public void onCleanColor(int color) {
                backgroundColor = color;
                playFinishAnimation();
            }

            @Override
            public void onCleanEnd() {
                // When opened from another module, cleaning is started from startScan or the setup
                // fallback instead. Skipping it here keeps clean to one call per page.
                if (!fromOtherModule) {
                    startCleanAnimation();
                    MemoryScanManager.getInstance().clean(scannedApps, scanListener);
                }
            }
        });
        percentValueText = (TextView) activity.findViewById(R.id.at);
        percentSignText = (TextView) activity.findViewById(R.id.bh_);
        scanLabel = (TextView) activity.findViewById(R.id.am);
        usedSizeText = (TextView) activity.findViewById(R.id.au);
        SizeFormatter memoryUsed = new SizeFormatter(NormalBoostProvider.getMemorySizeBeforeClean());
        SizeFormatter memoryTotal = new SizeFormatter(totalBytes);
        usedSizeText.setText(memoryUsed.size + " " + memoryUsed.unit + "/" + memoryTotal.size + " " + memoryTotal.unit);

        resultContainer = (ViewGroup) activity.findViewById(R.id.aw);
        appIconsContainer = (ViewGroup) activity.findViewById(R.id.av);
        appIconsContainer.setAlpha(0f);
        countText = (TextView) activity.findViewById(R.id.al);
        // The counter starts at 0 of the loaded list size; listCountAnimator later rewrites it
        // from 1 upward.
        countText.setText("0/" + scannedApps.size());
        resultPanel = (ViewGroup) activity.findViewById(R.id.ax);
        labelContainer = (ViewGroup) activity.findViewById(R.id.ay);
        percentText = (TextView) activity.findViewById(R.id.ap);
        titleText = (TextView) activity.findViewById(R.id.ar);
        unitText = (TextView) activity.findViewById(R.id.an);
        totalSizeText = (TextView) activity.findViewById(R.id.aq);
        resultUnitText = (TextView) activity.findViewById(R.id.as);
        descriptionText = (TextView) activity.findViewById(R.id.ao);
        spinningCircles = (SpinningCirclesView) activity.findViewById(R.id.aj);
        // Deferred to the root view's queue so that the circle's height and top read by
        // slideInResultViews come from a laid-out view.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                cleanCircle.animateStart();
                // On the other-module path there is no slide-in, so centerOffset stays 0 and the
                // toolbar is simply shown.
                if (activity.getIntent().getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false)) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setAlpha(1f);
                } else {
                    slideInResultViews();
                }

            }
        });
    }


    /**
     * Reads the memory total, the intent position and the earlier results; setup runs it once
     * before initViews.
     */
    private void loadScanData() {
        totalBytes = MemoryStats.getTotalMemory();
        // Saves the remaining ratio through the manager before anything is cleaned on this page.
        NormalBoostManager.getInstance().saveCleanedPercent(NormalBoostManager.getInstance().getRemainingRatio());
        // A missing extra gives 0, so the slide-in offset then depends only on the two dimensions
        // and the circle's own position.
        circleCenterY = activity.getIntent().getIntExtra("EXTRA_MAIN_CIRCLE_CENTER_Y", 0);
        scannedApps.clear();
        // Copies the manager's current results; on the other-module path they are replaced once
        // the scan or the fallback starts the clean.
        scannedApps.addAll(NormalBoostManager.getInstance().getResults());
    }

    /**
     * Plays the reveal of the result panel together with the fade-out of the scan texts and the
     * fade-in of the result labels, then leaves for the result page; nothing happens unless
     * resumed.
     */
    private void playFinishAnimation() {
        if (resumed) {
            //startX, startY 起始位置
            Animator revealAnimator = CircularRevealAnimators.createCircularReveal(resultPanel,
                    DimensionUtils.getScreenWidth() / 2,
                    (int) (cleanCircle.getY() + cleanCircle.getHeight() / 2), 0f,
                    resultPanel.getHeight(), 2);
            // The reveal lasts 1400 ms, and its easing holds at about 19 percent through the
            // middle half (see EaseInterpolator), so the circle grows quickly, pauses, then fills
            // the panel.
            revealAnimator.setDuration(1400);
            revealAnimator.setInterpolator(new EaseInterpolator(0.25f, 0.25f, 0.188f));
            // Over 350 ms the scan texts grow toward 1.3 times size while fading out; e.g. at
            // fraction 0.5 the scale is 1.15 and the alpha 0.5.
            ValueAnimator contentOutAnimator = ValueAnimator.ofFloat(0, 1);
            contentOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float scale = 1f + 0.3f * fraction;
                    percentText.setScaleX(scale);
                    percentText.setScaleY(scale);
                    percentText.setAlpha(1f - fraction);
                    titleText.setScaleX(scale);
                    titleText.setScaleY(scale);
                    titleText.setAlpha(1f - fraction);
                    unitText.setScaleX(scale);
                    unitText.setScaleY(scale);
                    unitText.setAlpha(1f - fraction);
                    resultContainer.setScaleX(scale);
                    resultContainer.setScaleY(scale);
                    resultContainer.setAlpha(1f - fraction);
                }
            });
            contentOutAnimator.setDuration(350);
            // Mirror of the fade-out: the labels fade in while their container shrinks from 1.3
            // times back to 1.
            ValueAnimator labelInAnimator = ValueAnimator.ofFloat(0, 1);
            labelInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float scale = 1f + 0.3f * (1 - fraction);
                    totalSizeText.setAlpha(fraction);
                    resultUnitText.setAlpha(fraction);
                    descriptionText.setAlpha(fraction);
                    labelContainer.setScaleX(scale);
                    labelContainer.setScaleY(scale);
                }
            });
            // Same 350 ms length, delayed by half of it, so it runs from 175 ms to 525 ms and
            // overlaps the second half of the fade-out.
            labelInAnimator.setDuration(contentOutAnimator.getDuration()).setStartDelay(contentOutAnimator.getDuration() / 2);
            finishAnimatorSet = new AnimatorSet();
            finishAnimatorSet.playTogether(
                    revealAnimator,
                    contentOutAnimator,
                    labelInAnimator
            );
            finishAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel is coloured and made visible at the start so that the reveal
                    // exposes it.
                    resultPanel.setBackgroundColor(backgroundColor);
                    percentText.setText(percentValueText.getText().toString());
                    resultPanel.setVisibility(View.VISIBLE);
                    percentText.setText(String.valueOf((int) (NormalBoostManager.getInstance().getRemainingRatio() * 100)));
                    // A zero byte total, the value startScan accumulates, switches the panel to
                    // the app count and its wording; otherwise the total is formatted into a size
                    // and a unit.
                    if (NormalBoostManager.getInstance().getCleanTime() == 0) {
                        totalSizeText.setText(String.valueOf(scannedApps.size()));
                        resultUnitText.setText(activity.getString(R.string.an3));
                        descriptionText.setText(activity.getString(R.string.akd));
                    } else {
                        SizeFormatter sf = new SizeFormatter(NormalBoostManager.getInstance().getCleanTime());
                        totalSizeText.setText(sf.size);
                        resultUnitText.setText(sf.unit);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // scanFinished is set even while paused so that resume() can perform the same
                    // navigation later; while resumed the page navigates at once.
                    if (!activity.isFinishing()) {
                        scanFinished = true;
                        if (resumed) {
                            Analytics.logEvent("BoostScanPage_Disappeared_DonePage");

                            String subTitle;
                            if (NormalBoostManager.getInstance().getCleanTime() == 0) {
                                subTitle = activity.getString(R.string.alb);
                            } else {
                                // The subtitle is the freed size read back from the labels filled
                                // at animation start, followed by a suffix string; resume() builds
                                // the same text.
                                subTitle = (totalSizeText.getText() + "" + resultUnitText.getText() + activity.getString(R.string.wn));
                            }
                            openResultOrPromote(activity.getString(R.string.wp), subTitle);
                            // Finishes after launching the next page and uses the same animation
                            // resource for both enter and exit.
                            activity.finish();
                            activity.overridePendingTransition(R.anim.a5, R.anim.a5);
                        }
                    }
                }
            });
            finishAnimatorSet.start();
        }
    }


    /**
     * Moves the one shared icon across the result container for one slot: the fraction drives its
     * position and the 0→1→0 value drives alpha and scale. With an icon width of 48 and a
     * container width of 300, translationX goes from 48 to −252; at the midpoint alpha is 1 and
     * scale 1.5.
     */
    private void animateAppIcon(ValueAnimator animation, ImageView appIcon) {
        float fraction = animation.getAnimatedFraction();
        float alpha = (float) animation.getAnimatedValue();
        appIcon.setTranslationX(appIcon.getWidth() - resultContainer.getWidth() * fraction);
        appIcon.setAlpha(alpha);
        appIcon.setScaleX(1f + alpha / 2);
        appIcon.setScaleY(1f + alpha / 2);
    }

    /**
     * Three-phase easing: a cosine rise from 0 to plateauValue over the first accelerateFraction
     * of input, a flat stretch at plateauValue, then a cosine rise from plateauValue to 1 over the
     * last decelerateFraction; both fractions are used as divisors.
     */
    class EaseInterpolator implements Interpolator {

        private float accelerateFraction;
        private float decelerateFraction;
        private float plateauValue;

        EaseInterpolator(float accelerateFraction, float decelerateFraction, float plateauValue) {
            this.accelerateFraction = accelerateFraction;
            this.decelerateFraction = decelerateFraction;
            this.plateauValue = plateauValue;
        }

        @Override
        public float getInterpolation(float input) {
            // At input 0, cos(π) gives 0, and at input = accelerateFraction, cos(2π) gives
            // plateauValue; with (0.25, 0.25, 0.188), input 0.125 gives 0.188·(cos(1.5π)+1)/2 =
            // 0.094.
            if (input < accelerateFraction) {
                return (float) (plateauValue * (Math.cos((1 / accelerateFraction * input + 1) * Math.PI) + 1) / 2);
            } else if (input < 1 - decelerateFraction) {
                return plateauValue;
            } else {
                // At input 1 − decelerateFraction the angle is π, giving plateauValue, and at
                // input 1 it is 2π, giving 1; with the same arguments, input 0.875 gives 0.812·0.5
                // + 0.188 = 0.594.
                return (float) ((1 - plateauValue) * (Math.cos((1 / decelerateFraction * (input - 1) + 2) * Math.PI) + 1) / 2 + plateauValue);
            }
        }
    }


    /**
     * Opens the shake-boost promotion when PromoteShakeHelper allows it, otherwise the shared done
     * page with this module's title and the given subtitle; each caller finishes the activity
     * afterwards.
     */
    private void openResultOrPromote(String title, String subTitle) {
        if (PromoteShakeHelper.shouldPromote(activity)) {
            Intent shakeIntent = new Intent(activity, PromoteShakeBoostActivity.class);
            activity.startActivity(shakeIntent);
            // Zero transitions, so the promotion replaces this page without animation.
            activity.overridePendingTransition(0, 0);
        } else {
            DialogHelper.startDonePage(activity, "MemoryBoost", activity.getString(R.string.wo), title, subTitle);
        }
    }


    /**
     * Runs the clean phase with one shared duration: the big counter, up to eight app icons
     * passing in alternating slots, the small list counter and the spinning circles. Its callers
     * are onCleanEnd, the scan's onSucceeded and the setup fallback.
     */
    private void startCleanAnimation() {
        final ImageView appIcon = (ImageView) activity.findViewById(R.id.ag);
        final int count = scannedApps.size();
        // At most eight icons are shown however many apps were found; each slot lasts
        // duration/(actualCount+1), e.g. 5 apps give 1800/6 = 300 ms.
        final int actualCount = Math.min(scannedApps.size(), 8);
        // 1800 ms for five apps or fewer and 3000 ms for more; the clean circle is started with 17
        // or 34 on the same split.
        final long duration = count <= 5 ? 1800 : 3000;
        cleanCircle.setCleanColors(MemoryBoostConfig.getColorsForPercent(NormalBoostManager.getInstance().getUsedRatio() * 100));


        // A zero byte total makes the counter count apps from 1 to N with the count label;
        // otherwise it animates usage from the used ratio to the remaining ratio as a percent plus
        // a used/total size.
        if (NormalBoostManager.getInstance().getCleanTime() == 0) {
            countAnimator = ValueAnimator.ofInt(1, scannedApps.size());
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int count = (int) animation.getAnimatedValue();
                    percentValueText.setText(String.valueOf(count));
                    percentSignText.setVisibility(View.GONE);
                    scanLabel.setText(activity.getString(R.string.an3));
                    usedSizeText.setText(R.string.akd);

                    spinningCircles.setColor(cleanCircle.getCurrentColor());
                }
            });
        } else {
            // E.g. used 0.8 and remaining 0.6 show 80 falling to 60, and each frame's used size is
            // that ratio times totalBytes.
            countAnimator = ValueAnimator.ofFloat(NormalBoostManager.getInstance().getUsedRatio(), NormalBoostManager.getInstance().getRemainingRatio());
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                SizeFormatter total = new SizeFormatter(totalBytes);

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (float) animation.getAnimatedValue();
                    percentValueText.setText(String.valueOf(Math.round(percent * 100)));
                    percentSignText.setVisibility(View.VISIBLE);
                    SizeFormatter currentUsed = new SizeFormatter((long) (percent * totalBytes));
                    usedSizeText.setText(currentUsed.formatted + "/" + total.formatted);
                    spinningCircles.setColor(cleanCircle.getCurrentColor());

                }
            });
        }


        // The clean circle's own animation starts in step with the counter rather than when this
        // method is called.
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleanCircle.startCleanAnimation(count <= 5 ? 17 : 34);
            }
        });
        countAnimator.setDuration(duration);


        // Even slots: this animator shows apps 0, 2, 4 and 6 by restarting itself,
        // secondIconAnimator shows 1, 3, 5 and 7 one slot later, and both drive the same appIcon.
        firstIconAnimator = ValueAnimator.ofFloat(0, 1, 0);
        firstIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateAppIcon(animation, appIcon);
            }
        });
        long passingDuration = duration;
        firstIconAnimator.addListener(new AnimatorListenerAdapter() {
            int index;

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    // Loads the icon by package name into the shared ImageView; any exception from
                    // the lookup or the load is swallowed, so the animation keeps running.
                    String pkg = scannedApps.get(index * 2).getPackageName();
                    ImageRequestFactory.createImageRequest(activity).load(pkg).into(appIcon);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                index += 1;
                // Restarts after a one-slot gap until (actualCount+1)/2 icons have passed; for 5
                // apps that is 3 runs, at 0–300, 600–900 and 1200–1500 ms.
                if (index < (actualCount + 1) / 2) {
                    firstIconAnimator.setStartDelay(passingDuration / (actualCount + 1));
                    firstIconAnimator.start();
                }
            }
        });
        firstIconAnimator.setDuration(duration / (actualCount + 1));

        secondIconAnimator = ValueAnimator.ofFloat(0, 1, 0);
        secondIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateAppIcon(animation, appIcon);
            }
        });
        secondIconAnimator.addListener(new AnimatorListenerAdapter() {
            int index;

            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    String pkg = scannedApps.get(index * 2 + 1).getPackageName();
                    ImageRequestFactory.createImageRequest(activity).load(pkg).into(appIcon);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                index += 1;
                // Odd slots run actualCount/2 times; for 5 apps that is 2 runs, at 300–600 and
                // 900–1200 ms, filling the gaps of the even-slot animator.
                if (index < actualCount / 2) {
                    secondIconAnimator.setStartDelay(passingDuration / (actualCount + 1));
                    secondIconAnimator.start();
                }
            }
        });
        // The one-slot initial delay puts this animator's first run between the first two runs of
        // the even-slot animator.
        secondIconAnimator.setStartDelay(duration / (actualCount + 1));
        secondIconAnimator.setDuration(duration / (actualCount + 1));

        // Counts the found apps up in the small counter over the full duration, then fades the
        // icon row out over one slot.
        listCountAnimator = ValueAnimator.ofInt(1, scannedApps.size());
        listCountAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appIconsContainer.animate().alpha(0f).setDuration(passingDuration / (actualCount + 1)).start();
            }
        });
        listCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                countText.setText(index + "/" + scannedApps.size());
            }
        });
        listCountAnimator.setDuration(duration);
        // With no apps, neither icon animator nor the list counter starts; with one app only the
        // even-slot animator runs.
        if (actualCount > 0) {
            firstIconAnimator.start();
            if (actualCount > 1) {
                secondIconAnimator.start();
            }
        }
        // Two full turns over the duration, pivoting at the view's centre lowered by centerOffset,
        // which is 0 when the slide-in did not run.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 2, spinningCircles.getWidth() / 2, spinningCircles.getHeight() / 2 + centerOffset);
        rotateAnimation.setDuration(duration);
        if (actualCount > 0) {
            listCountAnimator.start();
        }
        countAnimator.start();
        spinningCircles.playAnimation(duration);
        spinningCircles.startAnimation(rotateAnimation);
    }

    /**
     * Fades the icon row in over 175 ms; an empty list skips it, so the row stays at the alpha 0
     * set in initViews.
     */
    private void fadeInAppIcons() {
        if (!scannedApps.isEmpty()) {
            ValueAnimator fadeAnimation = ValueAnimator.ofFloat(0, 1f);
            fadeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    appIconsContainer.setAlpha(alpha);
                }
            });
            fadeAnimation.setDuration(175);
            fadeAnimation.start();
        }
    }

    /**
     * Computes how far the circle, labels and icon row must start shifted so that the circle lines
     * up with the caller's circle position, then slides them back to their layout position over
     * 1000 ms.
     */
    private void slideInResultViews() {
        //  将圆圈与横条上移一些距离


        centerOffset = DimensionUtils.getDimension(R.dimen.kd) + DimensionUtils.getDimension(R.dimen.ke) + circleCenterY - cleanCircle.getHeight() / 2 - cleanCircle.getTop();

        // centerOffset is the two dimensions plus circleCenterY, minus the circle's half height
        // and its top; this animator runs from that value down to 0.
        slideAnimator = ValueAnimator.ofFloat(centerOffset, 0);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The toolbar fade starts 500 ms into the slide and lasts 500 ms, so it ends
                // together with the slide.
                toolbar.animate().alpha(1f).setDuration(500).setStartDelay(500).start();
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float value = (float) animation.getAnimatedValue();
                if (!scannedApps.isEmpty()) {
                    // The icon row moves half the distance and fades in with the slide, but only
                    // when there are apps to show.
                    appIconsContainer.setTranslationY(value / 2);
                    appIconsContainer.setAlpha(fraction);
                }
                resultContainer.setTranslationY(value);
                percentText.setTranslationY(value);
                titleText.setTranslationY(value);
                unitText.setTranslationY(value);
                labelContainer.setTranslationY(value);
                cleanCircle.setTranslationY(value);
                spinningCircles.setTranslationY(value);

            }
        });
        slideAnimator.setDuration(1000).start();

    }

    /**
     * Runs a fresh scan on the other-module path: found apps collect in a list handed to the
     * manager, and the first success starts the clean unless the setup fallback already did.
     */
    private void startScan() {
        // The byte total is reset to 0 before the scan. onProgressUpdated adds each app's size to it, and
        // the result screen branches on whether it stays 0.
        NormalBoostManager.getInstance().setCleanTime(0L);
        // Records used memory before cleaning as total minus available; the size line and the
        // percent cap in the clean callback read it.
        NormalBoostProvider.setMemorySizeBeforeClean(NormalBoostManager.getInstance().getTotalMemory() - MemoryStats.getAvailableMemory());
        final List<HSAppMemory> foundApps = new ArrayList<>();
        // The manager receives the list that onProgressUpdated fills before any app has arrived.
        NormalBoostManager.getInstance().setResults(foundApps);
        // The whitelist from AppWhitelist is set on the scanner before the scan starts.
        MemoryScanManager.getInstance().setWhitelist(AppWhitelist.getWhitelist(false));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {
                NormalBoostManager.getInstance().setLastScanTime(System.currentTimeMillis());
            }

            @Override
            public void onProgressUpdated(int index, int total, HSAppMemory memoryBean) {
                foundApps.add(memoryBean);
                NormalBoostManager.getInstance().setCleanTime(NormalBoostManager.getInstance().getCleanTime() + memoryBean.getSize());
            }

            @Override
            public void onSucceeded(List<HSAppMemory> foundApps, long foundSize) {
                // 开始 boost 动画
                if (!boostStarted) {
                    // Setting the flag first stops the 2-second fallback from starting a second
                    // animation and clean.
                    boostStarted = true;
                    // The success list replaces both the manager's results and the page list
                    // before the animation reads their size.
                    NormalBoostManager.getInstance().setResults(foundApps);
                    MemoryBoostPresenter.this.scannedApps.clear();
                    MemoryBoostPresenter.this.scannedApps.addAll(foundApps);
                    fadeInAppIcons();
                    startCleanAnimation();
                    MemoryScanManager.getInstance().clean(MemoryBoostPresenter.this.scannedApps, scanListener);
                    // The remaining ratio is saved again once clean() has been requested.
                    NormalBoostManager.getInstance().saveCleanedPercent(NormalBoostManager.getInstance().getRemainingRatio());
                }
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

    /**
     * Once the finish animation has ended, opens the result page with the same subtitle rule used
     * at that animation's end and finishes; this covers an end that happened while the page was
     * paused.
     */
    @Override
    public void resume() {
        if (scanFinished) {
            String subTitle;
            if (NormalBoostManager.getInstance().getCleanTime() == 0) {
                subTitle = activity.getString(R.string.alb);
            } else {
                subTitle = (totalSizeText.getText() + "" + resultUnitText.getText() + activity.getString(R.string.wn));
            }
            openResultOrPromote(activity.getString(R.string.wp), subTitle);
            activity.finish();
        }
    }

    @Override
    public void stop() {
        // While false, playFinishAnimation skips its work and an ending finish animation does not
        // navigate.
        resumed = false;
    }

    @Override
    public void destroy() {
        // Removes the pending setup fallback so it cannot start a clean after destruction.
        handler.removeCallbacksAndMessages(null);
        cancelAnimator(countAnimator);
        cancelAnimator(listCountAnimator);
        cancelAnimator(firstIconAnimator);
        cancelAnimator(secondIconAnimator);
        cancelAnimator(slideAnimator);
        cancelAnimator(finishAnimatorSet);
    }

    /**
     * The null check covers animators that are created only on some paths: finishAnimatorSet in
     * playFinishAnimation, slideAnimator in slideInResultViews, and the rest in
     * startCleanAnimation.
     */
    private static void cancelAnimator(Animator animator) {
        if (animator != null) {
            // Listeners are dropped first so the end callbacks do not restart or open pages.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    public void handleBack() {
        // Re-running initViews finds the views again and posts the circle's start animation again.
        initViews();

        // From KitKat on, the content is laid under a transparent status bar: the root is padded
        // by the bar height, the parent is pulled up by the same negative margin, and the result
        // panel is padded so its content clears the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(activity);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android M the bar is also made translucent with the value 44.
                StatusBarHelper.setTranslucent(activity, 44);
            }
            rootView.setPadding(0, StatusBarHelper.getStatusBarHeight(activity), 0, 0);
            rootView.setClipToPadding(false);
            ViewGroup parent = (ViewGroup) activity.findViewById(R.id.ah);
            ((ViewGroup.MarginLayoutParams) parent.getLayoutParams()).setMargins(0, -StatusBarHelper.getStatusBarHeight(activity), 0, 0);
            resultPanel.setPadding(0, StatusBarHelper.getStatusBarHeight(activity), 0, 0);
        }
    }

    @Override
    public void start() {
        resumed = true;
    }

    @Override
    public void setup() {
        // setup creates the layout, data and views that every other method reads; the flag is read
        // from the intent before the layout is set.
        fromOtherModule = activity.getIntent().getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false);
        activity.setContentView(R.layout.cb);
        loadScanData();
        initViews();
        if (fromOtherModule) {
            startScan();
            // Fallback: if the scan has not succeeded within 2000 ms, the clean starts with
            // whatever the manager's results hold at that moment.
            long buffer = 2000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!boostStarted) {
                        boostStarted = true;
                        scannedApps.clear();
                        scannedApps.addAll(NormalBoostManager.getInstance().getResults());
                        fadeInAppIcons();
                        startCleanAnimation();
                        MemoryScanManager.getInstance().clean(scannedApps, scanListener);
                        NormalBoostManager.getInstance().saveCleanedPercent(NormalBoostManager.getInstance().getRemainingRatio());
                    }
                }
            }, buffer);
        }
        AnalyticsTopicLogger.logTopicEvent("topic-75w14smry", "boost_animation_start");
        // A remote boolean, false by default, shows the brand view and logs its exposure.
        if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            activity.findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }
}
