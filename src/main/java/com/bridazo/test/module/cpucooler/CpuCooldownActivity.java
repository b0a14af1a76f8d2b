/*
 * Plays a CPU cooling animation over the apps listed in the intent extra
 * EXTRA_KEY_SELECTED_APP_LIST, asks MemoryScanManager to clean them, and then opens a done page.
 * onCreate sets the layout and starts a short entry animation. When that ends, it starts the snow,
 * circle sweep, falling app icons, rising rings and the clean request together. After the sweep
 * plus a 480 ms delay, the pulse, content fade-out and circular reveal run, and the reveal's end
 * finishes the activity. The isResumed and isCoolingDone flags tie this timeline to the lifecycle:
 * work is skipped while stopped, and onStart finishes the activity if cleaning already succeeded.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.CircularRevealAnimators;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.cpucooler.view.CpuCooldownCircleView;
import com.bridazo.test.module.cpucooler.view.SnowView;

import java.util.ArrayList;
import java.util.List;

public class CpuCooldownActivity extends HSAppCompatActivity {
    /**
     * Screen width in pixels, read once when the instance is built; the icon size and the reveal's
     * inner radius are fractions of it.
     */
    private final int screenWidth = DimensionUtils.getScreenWidth();
    /**
     * Per-ring timing and shape tables, indexed 0..2 to match the rings array in animateRings.
     * Alpha rises from 0 to fadeInAlpha until fadeInEnd, moves linearly to fadeOutAlpha until
     * fadeOutStart, then falls to 0 at cycleDuration. Rotation is rotationOffset plus
     * rotationRange times the ring's progress.
     */
    private final static long[] fadeInEnd = new long[] { 280, 320, 360 };
    private final static long[] fadeOutStart = new long[] { 280, 320, 480 };
    private final static long[] cycleDuration = new long[] { 960, 1120, 1280 };
    private final static float[] fadeInAlpha = new float[] { 0.6f, 0.3f, 0.3f };
    private final static float[] fadeOutAlpha = new float[] { 0.6f, 0.3f, 0.3f };
    private final static float[] rotationRange = new float[] { 100, 90, 138 };
    private final static float[] rotationOffset = new float[] { 200, 200, 0 };
    /**
     * The pixel height of the screen without the status bar.
     */
    private final int usableHeight = DimensionUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight(OptimizerApplication.p());
    /**
     * The view fields are assigned only in initViews, so it must run before any animation listener
     * below touches them.
     */
    private SnowView snowView;
    private CpuCooldownCircleView circleView;
    private LinearLayout appIconContainer;
    private RelativeLayout contentLayout;
    private TextView summaryText;
    private View headerView;
    private View revealView;
    private View pulseView;
    private TextView appCountText;
    private TextView appLabelText;
    /**
     * Set by the clean callback on success; onStart checks it to finish straight away when the
     * user comes back.
     */
    private boolean isCoolingDone = false;
    /**
     * True between onStart and onStop; the delayed result start and the final finish both check
     * it, so neither runs while the activity is stopped.
     */
    private boolean isResumed = false;
    private Toolbar toolbar;
    private Toolbar resultToolbar;

    private void initViews() {
        snowView = (SnowView) findViewById(R.id.a71);
        circleView = (CpuCooldownCircleView) findViewById(R.id.r1);
        appIconContainer = (LinearLayout) findViewById(R.id.e9);
        contentLayout = (RelativeLayout) findViewById(R.id.a70);
        summaryText = (TextView) findViewById(R.id.bco);
        revealView = findViewById(R.id.aoh);
        pulseView = findViewById(R.id.aoi);
        headerView = findViewById(R.id.ax1);
        appCountText = (TextView) findViewById(R.id.bcp);
        appLabelText = (TextView) findViewById(R.id.bcq);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.co));
        toolbar.setTitle("");
        final Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        upArrow.setColorFilter(getResources().getColor(R.color.co), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultToolbar = (Toolbar) findViewById(R.id.aom);
        resultToolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        resultToolbar.setTitle(getString(R.string.lk));
        // A mutated copy of the arrow, so the white filter does not recolor the arrow already set
        // on the first toolbar.
        final Drawable whiteUpArrow = upArrow.getConstantState().newDrawable().mutate();
        whiteUpArrow.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        resultToolbar.setNavigationIcon(whiteUpArrow);
    }

    /**
     * Builds one HSAppMemory per package name and hands the list to MemoryScanManager. The intent
     * must carry the list extra, because the for-each loop reads it directly.
     */
    private void startCooling() {
        List<HSAppMemory> memoryInfoList = new ArrayList<>();
        for (String packageName : getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST")) {
            memoryInfoList.add(new HSAppMemory(packageName));
        }
        MemoryScanManager.getInstance().clean(memoryInfoList, new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {}

            @Override
            public void onProgressUpdated(int progress, int total, HSAppMemory info) {}

            @Override
            public void onFailed(int errorCode, String errorMessage) {}

            @Override
            public void onSucceeded(List<HSAppMemory> cleanedApps, long mem) {
                // Only onSucceeded sets this flag. After an error it stays false, and the result
                // flow then depends on the animation path alone.
                isCoolingDone = true;
                // Records the clean in CpuContentProvider's session flags and timestamp, then
                // broadcasts the done action to this package only, with the mem value under
                // EXTRA_CPU_TEMPERATURE.
                CpuContentProvider.setHasCleanedInSession(true);
                CpuContentProvider.setCleanResultValidInSession(true);
                CpuContentProvider.setLastCleanedTime(System.currentTimeMillis());
                Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_DONE");
                intent.putExtra("EXTRA_CPU_TEMPERATURE", mem);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Over 400 ms the alpha of the content and summary goes linearly from 1 to 0. The views stay
     * VISIBLE, so they keep their place in the layout.
     */
    private void fadeOutContent() {
        ValueAnimator contentFadeAnimator = ValueAnimator.ofFloat(0, 1);
        contentFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                contentLayout.setAlpha(1 - fraction);
                summaryText.setAlpha(1 - fraction);
            }
        });
        contentFadeAnimator.setDuration(400).start();
    }

    private void addAppIcons() {
        // Icon size is the b2 fraction of the screen width, used for both width and height.
        int width = (int) getResources().getFraction(R.fraction.b2, screenWidth, 1);
        List<String> packageNames = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.weight = 1;

        // Shows at most four icons, even when more apps are selected. Each starts 250 ms after the
        // previous one (0, 250, 500, 750 ms). All of them share one weighted LayoutParams.
        for (int i = 0; i < 4 && i < packageNames.size(); i++) {
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(layoutParams);
            ((GenericRequestBuilder) ImageRequestFactory.createImageRequest(this)).load(packageNames.get(i)).dontAnimate().into(iconView);
            // Kept INVISIBLE until its delayed animator starts, so an icon does not appear before
            // its turn.
            iconView.setVisibility(View.INVISIBLE);
            appIconContainer.addView(iconView);

            animateAppIcon(iconView, 250 * i);
        }
    }

    /**
     * A 225 ms entry in which the circle, summary and content slide up from 100 px below while
     * fading in. At fraction 0.5, for example, each sits 50 px low with alpha 0.5.
     */
    private void startEntryAnimation() {
        ValueAnimator verticalAnimator = ValueAnimator.ofFloat(0, 1);
        verticalAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                circleView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Everything after the entry starts here. The snow grows for 3400 ms and the
                // circle sweeps for 2320 ms. The result sequence then begins about 2800 ms after
                // this point, but only if the activity is still started.
                snowView.setNeedGrow(true);
                snowView.startGrowAnimation(3400, null);
                circleView.startSweepAnimation(2320, new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResumed) {
                                    circleView.startPulseAnimation(400, null);
                                    fadeOutContent();
                                    startResultAnimation();
                                }
                            }
                        }, 480);
                    }
                });
                addAppIcons();
                animateRings();
                // The clean request is sent only after the entry animation ends, so cleaning runs
                // alongside the cooling visuals.
                startCooling();
            }
        });
        verticalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                circleView.setTranslationY((1 - fraction) * 100);
                circleView.setAlpha(fraction);
                summaryText.setTranslationY((1 - fraction) * 100);
                summaryText.setAlpha(fraction);
                contentLayout.setTranslationY(( 1 - fraction) * 100);
                contentLayout.setAlpha(fraction);
                toolbar.setAlpha(fraction);
            }
        });
        verticalAnimator.setDuration(225).start();
    }

    /**
     * Three rings move from startY to endY, given as fractions of usableHeight, while rotating and
     * fading, all driven by one animator.
     */
    private void animateRings() {
        final View[] rings = new View[3];
        rings[0] = findViewById(R.id.aff);
        rings[1] = findViewById(R.id.air);
        rings[2] = findViewById(R.id.axa);
        final float[] startY = new float[3];
        startY[0] = getResources().getFraction(R.fraction.bi, usableHeight, 1);
        startY[1] = getResources().getFraction(R.fraction.bo, usableHeight, 1);
        startY[2] = getResources().getFraction(R.fraction.bz, usableHeight, 1);
        final float[] endY = new float[3];
        endY[0] = getResources().getFraction(R.fraction.bg, usableHeight, 1);
        endY[1] = getResources().getFraction(R.fraction.bm, usableHeight, 1);
        endY[2] = getResources().getFraction(R.fraction.bx, usableHeight, 1);
        ValueAnimator ringAnimator = ValueAnimator.ofFloat(0, 1);
        // The animator lasts max(1120, 1280) = 1280 ms. Ring 0's 960 ms cycle is shorter and ends
        // early.
        final long maxDuration = Math.max(cycleDuration[1], cycleDuration[2]);
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < 3; i++) {
                    // Scales the shared progress to each ring's own cycle. Ring 0 reaches 1 at 960
                    // ms and passes it afterwards, while its alpha is already 0. Position uses the
                    // interpolated fraction, but alpha uses the raw play time.
                    float fraction = animation.getAnimatedFraction() * maxDuration / cycleDuration[i];
                    rings[i].setTranslationY(startY[i] + (endY[i] - startY[i]) * fraction);
                    rings[i].setRotation(rotationOffset[i] + rotationRange[i] * fraction);
                    long playTime = animation.getCurrentPlayTime();
                    // For example, ring 1 at 300 ms has alpha 0.3 × 300 / 320 ≈ 0.28. Ring 2 at
                    // 880 ms is in the fade-out branch: 0.3 × (1 − 400/800) = 0.15.
                    if (playTime < fadeInEnd[i]) {
                        rings[i].setAlpha(fadeInAlpha[i] * playTime / fadeInEnd[i]);
                    } else if (playTime < fadeOutStart[i]) {
                        rings[i].setAlpha(fadeInAlpha[i] + (playTime - fadeInEnd[i]) * (fadeOutAlpha[i] - fadeInAlpha[i]) / (fadeOutStart[i] - fadeInEnd[i]));
                    } else if (playTime < cycleDuration[i]) {
                        rings[i].setAlpha(fadeOutAlpha[i] * (1 - (float)(playTime - fadeOutStart[i]) / (cycleDuration[i] - fadeOutStart[i])));
                    } else {
                        rings[i].setAlpha(0f);
                    }
                }
            }
        });
        ringAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Puts each ring at its start position and rotation as it becomes visible, so it
                // does not flash at its layout position first.
                for (int i = 0; i < 3; i++) {
                    rings[i].setVisibility(View.VISIBLE);
                    rings[i].setTranslationY(startY[i]);
                    rings[i].setRotation(rotationOffset[i]);
                }
            }
        });
        ringAnimator.setDuration(maxDuration).start();
    }

    /**
     * Opens the done page, bumps the clean counter and closes. It is reached from onStart after a
     * successful clean, or from the end of the result animation.
     */
    private void finishWithResult() {
        DialogHelper.startDonePage(CpuCooldownActivity.this, "CpuCooler",
                getString(R.string.lk), getString(R.string.lc), getString(R.string.ama));
        CpuContentProvider.incrementCleanCount();
        finish();
    }

    /**
     * Picks a random spin direction. Over 1000 ms, alpha goes 0 → 1 → 0 while the icon drops 400
     * px and turns 90 degrees. At fraction 0.5, for example, it is 200 px down and turned 45
     * degrees.
     */
    private void animateAppIcon(final ImageView view, long startDelay) {
        final boolean clockwise = Math.random() > 0.5;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f, 0.0f);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                view.setTranslationY(400 * fraction);
                view.setRotation((clockwise ? 1 : -1) * fraction * 90);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(1000).setStartDelay(startDelay);
        objectAnimator.start();
    }

    private void startResultAnimation() {
        List<String> packageNames = getIntent().getStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST");
        // Shows the count of all selected apps, not just the four icons. The alternate label is
        // used only for exactly one app.
        Integer count = packageNames.size();
        appCountText.setText(count.toString());
        if (count == 1) {
            appLabelText.setText(getText(R.string.cr));
        }

        // The screen diagonal is the end radius, so the reveal covers the whole screen from any
        // center. The center is the middle of revealView horizontally and half the pulse view's
        // height above its bottom.
        float radius = (float)Math.hypot(StorageInfo.getScreenWidth(), StorageInfo.getScreenHeight());
        float innerRadius = getResources().getFraction(R.fraction.o, screenWidth, 1) / 2;
        Animator revealAnimator = CircularRevealAnimators.createCircularReveal(revealView,
                revealView.getWidth() / 2, revealView.getHeight() - pulseView.getHeight() / 2,
                0, radius, 1);
        // The ramps are 0.2679 of 1400 ms, about 375 ms each. The radius grows to innerRadius in
        // the first 375 ms, holds until about 1025 ms, then grows to full in the last 375 ms.
        revealAnimator.setDuration(1400).setInterpolator(
                new CosineSegmentInterpolator(0.26785713f, 0.26785713f, innerRadius / radius));

        final ValueAnimator pulseAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAlphaAnimator.setInterpolator(new BounceInterpolator());
        // A delay of 1025 ms with a duration of 375 ms lines the pulse fade and 80 px rise up with
        // the reveal's final ramp.
        pulseAlphaAnimator.setDuration(375).setStartDelay(1025);
        pulseAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                pulseView.setAlpha(1 - animation.getAnimatedFraction());
                pulseView.setTranslationY(-80 * fraction);
            }
        });

        // After an 80 ms delay, the pulse scales 1 → 1.2 → 1 on both axes over 375 ms, during the
        // reveal's first ramp.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pulseView, "scaleX", 1, 1.2f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pulseView, "scaleY", 1, 1.2f, 1);
        AnimatorSet pulseScaleAnimator = new AnimatorSet();
        pulseScaleAnimator.setDuration(375).setInterpolator(new BounceInterpolator());
        pulseScaleAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        pulseScaleAnimator.setStartDelay(80);

        AnimatorSet allAnimators = new AnimatorSet();
        allAnimators.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                // A value of 0 removes the ALIGN_BOTTOM rule, so the header is no longer tied to
                // the bottom of another view while the reveal runs.
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                headerView.setLayoutParams(layoutParams);
                revealView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishes only while started; otherwise finishing is left to onStart once
                // isCoolingDone is true.
                if (isResumed) {
                    finishWithResult();
                }
            }
        });
        allAnimators.playTogether(revealAnimator, pulseAlphaAnimator, pulseScaleAnimator);
        allAnimators.start();
    }

    /**
     * Eases from 0 to the plateau value, holds it, then eases from the plateau value to 1, using cosine curves.
     */
    class CosineSegmentInterpolator implements Interpolator {
        /**
         * rampUp and rampDown are fractions of the input range; plateau is the value held between
         * them.
         */
        private float rampUp;
        private float rampDown;
        private float plateau;

        CosineSegmentInterpolator(float rampUp, float rampDown, float plateau) {
            this.rampUp = rampUp;
            this.rampDown = rampDown;
            this.plateau = plateau;
        }

        @Override
        public float getInterpolation(float input) {
            if (input < rampUp) {
                // Half a cosine from 0 to plateau. At input 0, cos(π) gives 0; at rampUp, cos(2π)
                // gives plateau. With rampUp 0.25 and plateau 0.5, input 0.125 gives cos(1.5π) =
                // 0, so the result is 0.25.
                return (float) ((1 + Math.cos(Math.PI * (1/rampUp * input + 1))) * plateau / 2);
            } else if (input < 1 - rampDown) {
                return plateau;
            } else {
                // Half a cosine from plateau to 1. At input 1 − rampDown, cos(π) gives plateau; at
                // input 1, cos(2π) gives 1. This keeps the curve continuous across the segments.
                return (float) ((1 + Math.cos(Math.PI * (1/rampDown * (input - 1) + 2))) * (1-plateau) / 2 + plateau);
            }
        }
    }

    @Override
    protected void applyToolbarColor() {
        // initViews runs here, so the view fields exist before the status bar adjustments below
        // use headerView and revealView.
        initViews();
        // From API 19 the status bar is made transparent. From API 23 it also gets light status
        // bar icons; below that it is set translucent instead.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(this);
            } else {
                StatusBarUtils.setTranslucent(this, 44);
            }
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.axg);
            // Padding by the status bar height keeps the layout below the bar. With clipToPadding
            // false, children can still draw into that strip.
            topLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            topLayout.setClipToPadding(false);

            ((ViewGroup.MarginLayoutParams) headerView.getLayoutParams()).setMargins(0, -StatusBarUtils.getStatusBarHeight(this), 0, 0);
            // The header is pulled up under the status bar by a negative margin, and the reveal
            // view is padded by the same height.
            revealView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before startEntryAnimation, whose listeners use the views found in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);
        startEntryAnimation();

        DialogHelper.preloadAd("CpuCooler");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow closes the activity, and the item is still passed to the
                // superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If cleaning succeeded while the activity was stopped, the delayed result steps were
        // skipped, so the activity finishes here instead.
        isResumed = true;
        if (isCoolingDone) {
            finishWithResult();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes the pending 480 ms runnable and the result animation's end skip
        // their work while the activity is in the background.
        isResumed = false;
    }
}
