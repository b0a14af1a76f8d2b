/*
 * Runs a memory scan while a scan line sweeps up and down the screen, then sends the user to a
 * details screen when apps were found or to a done page when none were. onCreate decides whether a
 * new scan is needed. startScan's callback fills appPackageNames and sets scanFinished, and the
 * repeating scanAnimator checks that flag so it ends only after at least one full sweep. When the
 * sweep ends while the activity is resumed, playExitAnimation fades the scan UI and navigates when
 * it finishes. onStart does the same routing if the scan finished while the activity was in the
 * background, because the end listeners skip navigation when isResumed is false.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.BezierInterpolators;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.PowerBoostManager;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.powerboost.view.FanRotateView;
import com.bridazo.test.module.memoryboost.powerboost.view.ScanMeterView;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostScanActivity extends HSAppCompatActivity {

    private ImageView scanLine;
    private ImageView scanIcon;
    private RelativeLayout overlayLayout;
    private FrameLayout headerLayout;
    private RelativeLayout scanLayout;
    private RelativeLayout topLayout;
    private RelativeLayout contentLayout;
    private ImageView rotatedImage;
    private TextView titleText;
    private TextView statusText;
    private TextView summaryText;
    private TextView countText;
    private Toolbar toolbar;
    private FanRotateView fanView;
    private ScanMeterView scanMeter;

    /**
     * Stays null until startScanAnimation runs, which is why onDestroy checks it before
     * cancelling.
     */
    private ObjectAnimator scanAnimator;
    /**
     * Holds the delayed start of the sweep; onDestroy removes all of its pending callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Set on success and on failure alike; the sweep's update listener and onStart both read it.
     */
    private boolean scanFinished = false;
    /**
     * Gates navigation in the animation end listeners so no activity is started after onPause.
     */
    private boolean isResumed = false;
    /**
     * Set when the sweep starts; animateCount measures elapsed time in 4-second cycles from it.
     */
    private long scanStartTime;
    private long currentTime;
    /**
     * Rebuilt on each successful scan; empty leads to the done page, non-empty to the details
     * screen.
     */
    private List<String> appPackageNames = new ArrayList<>();

    /**
     * Finishing here keeps the scan screen out of the back stack.
     */
    private void goToDetails() {
        startActivity(new Intent(this, PowerBoostDetailsActivity.class));
        overridePendingTransition(R.anim.a5, R.anim.a5);
        finish();
    }

    /**
     * Fades the overlay and texts over 400 ms. The count text fades only when no apps were found;
     * otherwise it stays visible so the second animator can move it into the title's place.
     */
    private void playExitAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        valueAnimator.addUpdateListener(animation -> {
            overlayLayout.setAlpha((float) animation.getAnimatedValue());
            summaryText.setAlpha((float) animation.getAnimatedValue());
            statusText.setAlpha((float) animation.getAnimatedValue());
            if (appPackageNames.isEmpty()) {
                countText.setAlpha((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(400);
        ValueAnimator gradientAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                ThemeUtils.getAccentColor(),
                getResources().getColor(R.color.kj));
        gradientAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // These initializers run once, when playExitAnimation builds the listener after
            // layout, so measured sizes and positions are available. The title offsets are the
            // distance from countText's on-screen spot (its position plus contentLayout's) to
            // titleText's, with the toolbar height added vertically.
            final float headerOffsetY = getResources().getDimensionPixelSize(R.dimen.ke) + findViewById(R.id.dp).getHeight() - headerLayout.getMeasuredHeight();
            final float titleOffsetX = titleText.getX() - (countText.getX() + contentLayout.getX());
            final float titleOffsetY = titleText.getY() + (float) toolbar.getMeasuredHeight() - (countText.getY() + contentLayout.getY());
            // The text-height ratio is the final scale; a 40 px title and an 80 px count give 0.5.
            final float scaleRatio = (float) titleText.getMeasuredHeight() / (float) countText.getMeasuredHeight();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction scales each offset linearly while the colour comes from the ARGB
                // evaluator; at fraction 0.5 and a ratio of 0.5 the scale is 1 + (0.5 - 1) * 0.5 =
                // 0.75.
                float progress = animation.getAnimatedFraction();
                headerLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                headerLayout.setTranslationY(headerOffsetY * progress);
                toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
                countText.setTranslationX(titleOffsetX * progress);
                countText.setTranslationY(titleOffsetY * progress);
                countText.setScaleX(1f + (scaleRatio - 1f) * progress);
                countText.setScaleY(1f + (scaleRatio - 1f) * progress);
            }
        });
        // A top-left pivot keeps the scaled text anchored at the corner that the translation
        // moves.
        countText.setPivotX(0);
        countText.setPivotY(0);
        gradientAnimator.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        // With apps found, the move and recolour run after the fade, 800 ms in total; otherwise
        // only the 400 ms fade plays.
        if (appPackageNames.size() > 0) {
            animatorSet.play(gradientAnimator).after(valueAnimator);
        } else {
            animatorSet.play(valueAnimator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When not resumed, nothing is marked or opened here; onStart routes the user on
                // return because scanFinished is already true.
                if (isResumed) {
                    PowerBoostManager.getInstance().setScanned(true);
                    if (appPackageNames.isEmpty()) {
                        goToResultPage();
                    } else {
                        goToDetails();
                    }
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Shows the done page through DialogHelper, then finishes so back does not return to the scan.
     */
    private void goToResultPage() {
        DialogHelper.startDonePage(PowerBoostScanActivity.this,
                "PowerBoost",
                getString(R.string.a1l),
                getString(R.string.f2),
                "");
        finish();
    }

    private void animateCount(int count) {
        currentTime = System.currentTimeMillis();
        // Counts for the time left until the next 4-second boundary since scanStartTime, one
        // down-and-back sweep. If the scan finishes 5.5 s after the sweep started, the duration is
        // 4000 - (5500 % 4000) = 2500 ms. The result always falls between 1 and 4000 ms.
        long duration = 4 * 1000L - ((currentTime - scanStartTime) % (4 * 1000L));
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, count);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                countText.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration).start();
    }

    private void startScan() {
        // Options are set before startScan so this scan uses them.
        MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(true));
        MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int processedCount, int totalCount, HSAppMemory appMemory) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> memoryList, long totalSize) {
                // Setting the flag lets the sweep stop at its next full cycle.
                scanFinished = true;
                animateCount(memoryList.size());
                PowerBoostManager.getInstance().setMemoryList(memoryList);
                PowerBoostProvider.setPowerBoostScanFinishTime(System.currentTimeMillis());
                // Clearing first means a repeated callback replaces the names rather than adding
                // duplicates.
                appPackageNames.clear();
                for (HSAppMemory appMemory : memoryList) {
                    appPackageNames.add(appMemory.getPackageName());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // appPackageNames is left as it is, so a failed first scan ends on the done page.
                scanFinished = true;
            }
        });
    }

    /**
     * slideDistance is a resource fraction of the screen height minus the status bar. The line
     * moves from slideDistance up to 0 in 2 s, then reverses, repeating without limit until the
     * update listener calls end().
     */
    private void startScanAnimation() {
        final float slideDistance = getResources().getFraction(R.fraction.j, DimensionUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight(this), 1);
        final int scanLineHeight = getResources().getDimensionPixelOffset(R.dimen.ed);
        final int fadeRange = getResources().getDimensionPixelOffset(R.dimen.ec);

        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", slideDistance, 0);
        scanAnimator.setInterpolator(BezierInterpolators.create(0.5f, 0f, 0.19f, 1f));
        scanAnimator.setDuration(2 * 1000);
        scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scanAnimator.setRepeatCount(-1);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the layouts at their start offsets before making them visible, so no
                // frame shows them at zero. The top layout and icon move opposite to the scan
                // layout.
                scanLayout.setTranslationY(slideDistance);
                topLayout.setTranslationY(-slideDistance);
                scanIcon.setTranslationY(-slideDistance);
                scanLayout.setVisibility(View.VISIBLE);
                scanLine.setVisibility(View.VISIBLE);
                Analytics.logEvent("Power_Scan_Start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() in onDestroy also triggers this callback; isResumed is false by then,
                // so no exit animation or navigation starts.
                if (isResumed) {
                    playExitAnimation();
                    fanView.cancelAnimation();
                    scanLine.setVisibility(View.INVISIBLE);
                    scanLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // movingDown tracks the current leg, and edgeHandled makes sure each edge is counted
            // once, even though several frames fall within 1% of it.
            private boolean movingDown = false;
            private boolean edgeHandled = false;
            private int cycleCount = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float progress = animation.getAnimatedFraction();
                scanLayout.setTranslationY(value);
                topLayout.setTranslationY(-value);
                float bottomDistance = slideDistance - value;
                // Fades the line out linearly over its last fadeRange pixels before slideDistance;
                // with fadeRange 100 and 25 px left, alpha is 0.25.
                scanLine.setAlpha(bottomDistance < fadeRange ? (float) bottomDistance / fadeRange : 1f);
                // Flip direction once at each end of the sweep; stop after a full cycle once the scan has finished.
                if (!edgeHandled && (progress < 0.01 && movingDown || progress > 0.99 && !movingDown)) {
                    movingDown = !movingDown;
                    edgeHandled = true;
                    // The first flip (fraction near 1) sets movingDown; the return near fraction 0
                    // clears it and counts one full up-and-back cycle, back at the start position.
                    if (!movingDown) {
                        cycleCount++;
                    }
                    // end() fires onAnimationEnd, which starts the exit sequence.
                    if (cycleCount >= 1 && scanFinished) {
                        scanAnimator.end();
                    }
                }
                // Re-arms edge detection once the fraction is clear of both edges.
                if (0.01 < progress && progress < 0.99) {
                    edgeHandled = false;
                }
                // Moving down, the icon sits a full scanLineHeight beyond the mirrored offset;
                // moving up, that gap grows with the fraction, so with a height of 40 and a
                // fraction of 0.5 the gap is 20 px.
                scanIcon.setTranslationY(-value - (movingDown ? scanLineHeight : scanLineHeight * progress));
            }
        });
        scanAnimator.start();
        fanView.startAnimation(60 * 20, 100);
        scanMeter.startAnimation(37 * 40, 25 * 40);
        // Recorded right after the sweep starts, so animateCount's 4-second phase lines up with
        // the sweep.
        scanStartTime = System.currentTimeMillis();
    }

    /**
     * Height equals the radius and width is 0.8 times it; the image turns 40 degrees about its
     * left-middle point and shifts right by half the radius. For a radius of 500 that is a 400x500
     * view pivoting at (0, 250), moved 250 px.
     */
    private void layoutFanImage() {
        float radius = getResources().getFraction(R.fraction.l, DimensionUtils.getScreenWidth(), 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotatedImage.getLayoutParams();
        layoutParams.height = (int) radius;
        layoutParams.width = (int) (radius * 0.8f);
        rotatedImage.setLayoutParams(layoutParams);
        rotatedImage.setPivotX(0);
        rotatedImage.setPivotY(radius / 2);
        rotatedImage.setRotation(40f);
        rotatedImage.setTranslationX(radius / 2);
    }

    /**
     * Binds every view field and installs the toolbar, with a tinted back arrow, as the action
     * bar. The other methods, including onDestroy, use these fields without null checks, and this
     * runs only from applyToolbarColor.
     */
    private void onFinish() {
        fanView = findViewById(R.id.a0k);
        scanLine = findViewById(R.id.ads);
        scanMeter = findViewById(R.id.az3);
        rotatedImage = findViewById(R.id.adr);
        headerLayout = findViewById(R.id.g6);
        scanLayout = findViewById(R.id.af_);
        topLayout = findViewById(R.id.af3);
        overlayLayout = findViewById(R.id.ayx);
        scanIcon = findViewById(R.id.adt);
        summaryText = findViewById(R.id.bcu);
        countText = findViewById(R.id.bcl);
        statusText = findViewById(R.id.bcn);
        titleText = findViewById(R.id.bcm);
        contentLayout = findViewById(R.id.aeo);
        toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(getString(R.string.a1l));

        Drawable backDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        backDrawable.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backDrawable);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * On API 19 and up the status bar is made transparent, with an extra translucent setting below
     * API 23. The root view and toolbar container are padded by the status bar height, and the
     * container grows by the same amount so the toolbar keeps its own height.
     */
    @Override
    protected void applyToolbarColor() {
        onFinish();
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarUtils.setTranslucent(this, 44);
            }
            findViewById(R.id.bbb).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            View toolBarContainer = findViewById(R.id.dp);
            ViewGroup.LayoutParams layoutParams = toolBarContainer.getLayoutParams();
            layoutParams.height = layoutParams.height + StatusBarUtils.getStatusBarHeight(this);
            toolBarContainer.setLayoutParams(layoutParams);
            toolBarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr);
        layoutFanImage();
        DialogHelper.preloadAd("PowerBoost");
        // Opening from the notification toggle resets the session flags and the scanned mark so
        // the flow starts fresh.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_TOGGLE", false)) {
            PowerBoostProvider.setRealCleanInCurrentSession(false);
            PowerBoostProvider.setCleanValidInCurrentSession(false);
            PowerBoostManager.getInstance().setScanned(false);
        }
        if (!PowerBoostManager.getInstance().isBoostAvailable()) {
            goToResultPage();
        } else {
            // Rescans when the stored result has expired, is empty, or the entry source is 0;
            // otherwise it reuses the stored list and goes straight to details. The sweep starts
            // 200 ms after the scan is requested.
            if (PowerBoostManager.getInstance().isScanExpired() || PowerBoostManager.getInstance().getMemoryList().isEmpty() || getIntent().getIntExtra("ENTER_SCAN_FROM", -1) == 0) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        startScanAnimation();
                    }
                }, 200L);
                startScan();
            } else {
                goToDetails();
            }
            // Shows the brand view and logs its exposure only when the remote variation is
            // enabled.
            if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
                findViewById(R.id.bq3).setVisibility(View.VISIBLE);
                Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
                AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed sweep start so it cannot run after destroy, then stops every running
        // animation.
        handler.removeCallbacksAndMessages(null);
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        fanView.cancelAnimation();
        scanMeter.cancelAnimation();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity and still passes the item to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Cleared before the superclass call so end listeners already see the activity as not
        // resumed.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Covers a scan that ended while the activity was stopped, when the end listeners skipped
        // navigation.
        if (scanFinished) {
            if (appPackageNames.isEmpty()) {
                goToResultPage();
            } else {
                goToDetails();
            }
        }
    }
}
