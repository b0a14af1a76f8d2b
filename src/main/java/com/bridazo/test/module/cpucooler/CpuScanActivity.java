/*
 * Runs the CPU cooler scanning page: a looping scan-line animation plays while an app memory scan
 * runs, and the page moves on once both are done. onCreate sets up the gauge geometry, starts the
 * animation after a short delay and starts the scan. The scan callbacks set scanFinished and store
 * the app list. The animator ends itself only after at least one full round trip with the scan
 * finished. The content then fades, and the page opens the detail screen if apps were found or the
 * done page if none were. isVisible gates that routing, and onStart routes at once if the scan has
 * already reported.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.BezierInterpolators;
import com.drabevik.max.cleaner.booster.CpuCoolerStatus;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.MemoryScanner;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.cpucooler.view.CpuScanTwinkleView;

import java.util.ArrayList;
import java.util.List;

public class CpuScanActivity extends HSAppCompatActivity {

    private RelativeLayout topLayout;
    private RelativeLayout scanLayout;
    private RelativeLayout contentLayout;

    private ImageView needleImage;
    private ImageView baseImage;
    private ImageView scanLine;
    private ImageView lightImage;
    private ImageView gaugeImage;
    private ImageView waveImage;

    private TextView statusText;
    private CpuScanTwinkleView twinkleView;

    /**
     * These hold the vertical offset and the fractional shrink that the wave and gauge start from;
     * the first animation round trip brings both back to rest.
     */
    private float offsetY;
    private float scaleFactor;

    private Toolbar toolbar;
    private ObjectAnimator scanAnimator;
    /**
     * The scan callbacks write this flag, and the animator and onStart read it; the animation
     * ends, and the page routes, only once it is true.
     */
    private boolean scanFinished = false;

    /**
     * True between onStart and onStop. Routing is skipped while it is false, so a hidden page does
     * not open another screen.
     */
    private boolean isVisible = false;

    private final Handler handler = new Handler();

    /**
     * This list stays empty when the scan fails, which sends the user to the done page rather than
     * the detail page.
     */
    private ArrayList<HSAppMemory> scanResults = new ArrayList<HSAppMemory>();

    private MemoryScanner.MemoryListener memoryListener;

    /**
     * Computed when the activity object is constructed, as screen height minus status bar height;
     * the scan travel is a resource fraction of it.
     */
    private final int travelDistance = DimensionUtils.getScreenHeight() - StatusBarHelper.getStatusBarHeight(OptimizerApplication.getContext());
    private final int parentSize = DimensionUtils.getScreenWidth();

    /**
     * Opens the shared done page for this feature with the title and message strings, then closes
     * the scan page.
     */
    private void showCpuCoolerDialog() {
        DialogHelper.startDonePage(this, "CpuCooler", getString(R.string.lk), getString(R.string.lc), getString(R.string.lb));
        finish();
    }

    private void openCpuDetail() {
        Intent intent = new Intent(this, CpuDetailActivity.class);
        intent.putExtra("EXTRA_KEY_FROM_SCAN", true);
        // pass on the temperature unit when the starting intent carries one
        if (getIntent() != null) {
            // A missing extra defaults to -1, and only values above zero are forwarded, so 0 is
            // handled the same as absent.
            int temperature = getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1);
            if (temperature > 0) {
                intent.putExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", temperature);
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.a5, R.anim.a5);
        finish();
    }

    private void initViews() {
        scanLine = (ImageView) findViewById(R.id.ads);
        topLayout = (RelativeLayout) findViewById(R.id.aep);
        needleImage = (ImageView) findViewById(R.id.adq);
        baseImage = (ImageView) findViewById(R.id.adu);
        scanLayout = (RelativeLayout) findViewById(R.id.af_);
        contentLayout = (RelativeLayout) findViewById(R.id.ayx);
        lightImage = (ImageView) findViewById(R.id.adt);
        gaugeImage = (ImageView) findViewById(R.id.adw);
        waveImage = (ImageView) findViewById(R.id.adx);
        statusText = (TextView) findViewById(R.id.bcu);
        twinkleView = (CpuScanTwinkleView) findViewById(R.id.u9);

        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(getString(R.string.lk));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawable.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The needle width (a resource fraction of the screen width) divided by a second fraction
        // gives the full wheel diameter, the same value onFinish computes. It is cut to int when
        // used as the base for the next two fractions.
        float scale = (getResources().getFraction(R.fraction.a4, parentSize, 1)
                / getResources().getFraction(R.fraction.a8, 1, 1));
        float stage1DiffPx = getResources().getFraction(R.fraction.ci, (int) scale, 1);
        scaleFactor = stage1DiffPx / getResources().getFraction(R.fraction.ch, (int) scale, 1);
        // The wave starts shifted down by offsetY, and the gauge starts squashed by scaleFactor
        // and shifted by half that offset. The animator's first pass starts from exactly these
        // values.
        offsetY = stage1DiffPx;
        waveImage.setTranslationY(offsetY);
        gaugeImage.setScaleY(1 - scaleFactor);
        gaugeImage.setTranslationY(offsetY / 2);
    }

    private void registerCpuScanListener(){
        // The options are set before startScan so this scan uses them.
        MemoryScanner.getInstance().setScanOptions(ScanOptions.create(true));
        memoryListener = new MemoryScanner.MemoryListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgressUpdated(int i, int total, HSAppMemory hsAppMemory) {

            }
            @Override
            public void onSucceeded(List<HSAppMemory> appMemoryList, long size) {
                // Success or failure sets the flag that lets the animation stop and the page route on.
                scanFinished = true;
                // Clearing first limits the list to this scan's apps; the same list is also handed
                // to CpuCoolerStatus.
                scanResults.clear();
                scanResults.addAll(appMemoryList);
                CpuCoolerStatus.getInstance().setAppMemoryList(appMemoryList);
            }
            @Override
            public void onFailed(int state, String s) {
                // A failure leaves scanResults untouched, which is empty unless a success came
                // first.
                scanFinished = true;
            }
        };
        MemoryScanner.getInstance().startScan((MemoryScanner.ScanListener) memoryListener);
    }

    private void fadeOutContent(){
        // fade contents
        ValueAnimator contentFadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        contentFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                contentLayout.setAlpha((float)animation.getAnimatedValue());
                statusText.setAlpha((float)animation.getAnimatedValue());
            }
        });
        contentFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade can end after the page was stopped. In that case nothing opens here,
                // and onStart does the routing when the page returns.
                if (isVisible) {
                    if (scanResults.size() == 0) {
                        showCpuCoolerDialog();
                    } else {
                        openCpuDetail();
                    }

                }
            }
        });

        contentFadeAnimator.setDuration(400).start();
    }

    private void startScanAnimation() {
        final int gaugeFlyInPeriod = getResources().getDimensionPixelOffset(R.dimen.ga);
        final int scanLineFadeDistance = getResources().getDimensionPixelOffset(R.dimen.g_);
        // The line runs from a resource fraction of the usable screen height back to 0. REVERSE
        // with INFINITE repeat makes it sweep back and forth until the update listener calls
        // end().
        final float traveledDistance = getResources().getFraction(R.fraction.v, travelDistance, 1);
        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", traveledDistance, 0);
        scanAnimator.setInterpolator(BezierInterpolators.create(0.5f, 0f, 0.19f, 1.0f));
        scanAnimator.setDuration(2000);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs after end() in the update listener and also after cancel() in
                // onDestroy; by the time of onDestroy isVisible is false, so the fade is skipped.
                if (isVisible) {
                    scanLine.setVisibility(View.INVISIBLE);
                    scanLayout.setVisibility(View.INVISIBLE);
                    fadeOutContent();

                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                // Places the layouts at the animation's start value before the first frame.
                scanLayout.setTranslationY(traveledDistance);
                topLayout.setTranslationY(-traveledDistance);
                lightImage.setTranslationY(-traveledDistance);
                scanLayout.setVisibility(View.VISIBLE);
                scanLine.setVisibility(View.VISIBLE);
            }
        });

        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // State kept across update calls. movingDown flips at each end of the sweep, crossed
            // stops a flip from repeating on consecutive frames near the same end, and cycleCount
            // grows each time movingDown turns back to false.
            private boolean movingDown = false;
            private boolean crossed = false;
            private int cycleCount = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                float fraction = animation.getAnimatedFraction();
                scanLayout.setTranslationY(value);
                topLayout.setTranslationY(-value);
                float remained = traveledDistance - value;
                // The line fades in over the first scanLineFadeDistance pixels from its start.
                // With a distance of 100 px, the alpha is 0.25 after 25 px and 0 at the start
                // value.
                scanLine.setAlpha(remained < scanLineFadeDistance ? remained / scanLineFadeDistance : 1f);
                // A flip happens when the fraction passes 0.99 while not movingDown, or drops
                // below 0.01 while movingDown; the second kind completes a round trip.
                if (!crossed && ((fraction < 0.01 && movingDown) || (fraction > 0.99 && !movingDown))) {
                    movingDown = !movingDown;
                    crossed = true;
                    if (!movingDown) {
                        cycleCount ++;
                    }
                    // The animation runs at least one full round trip even if the scan ends
                    // sooner, and keeps looping until the scan reports back.
                    if (cycleCount >= 1) {
                        if (scanFinished) {
                            scanAnimator.end();
                        }
                    }
                }
                // Re-arms the edge check once the fraction is clearly inside the sweep.
                if (0.01 < fraction && fraction < 0.99) {
                    crossed = false;
                }
                // While moving down, the light sits a full gaugeFlyInPeriod above the line;
                // otherwise the extra offset grows from 0 to that period with the fraction.
                lightImage.setTranslationY(-value - (movingDown ? gaugeFlyInPeriod : gaugeFlyInPeriod * fraction));
                // During the first round trip the wave and gauge return to rest in two halves.
                // With offsetY 40, the first pass moves the wave from 40 to 20 and the return pass
                // from 20 to 0; the gauge scale goes from 1 - scaleFactor to 1 the same way. The
                // end values of each half match the start of the next.
                if (cycleCount < 1) {
                    if (movingDown) {
                        waveImage.setTranslationY(offsetY * fraction / 2);
                        gaugeImage.setScaleY(1 - scaleFactor * fraction / 2);
                        gaugeImage.setTranslationY(offsetY * fraction / 4);
                    } else {
                        waveImage.setTranslationY((1 - fraction / 2) * offsetY);
                        gaugeImage.setScaleY(1 - scaleFactor + scaleFactor * fraction / 2);
                        gaugeImage.setTranslationY((1 - fraction / 2) * offsetY / 2);
                    }
                } else {
                    // After the first round trip they stay fixed at rest.
                    waveImage.setTranslationY(0);
                    gaugeImage.setScaleY(1);
                    gaugeImage.setTranslationY(0);
                }
            }
        });

        scanAnimator.start();
        twinkleView.startTwinkling();
    }

    /**
     * Sizes and places the gauge needle and base from the same wheel geometry as initViews, with
     * the needle tilted 40 degrees. For a needle width of 100 px: distToCircleEdge = 100/tan40 -
     * 100 ≈ 19.18, and gaugeLength = 100/sin40 - 19.18·cos40 ≈ 155.57 - 14.69 ≈ 140.88. The needle
     * is therefore 140 px tall and 70 px wide.
     */
    private void onFinish() {
        float needleWidth = getResources().getFraction(R.fraction.a4, parentSize, 1);
        float fullWheelDiameter = needleWidth / getResources().getFraction(R.fraction.a8, 1, 1);
        // This is half the gap between the wheel diameter and the needle width; both the base and
        // the needle are lifted by it.
        float overlapping = (fullWheelDiameter - needleWidth) / 2;

        double gaugeAngle = 40 * Math.PI / 180;
        double distToCircleEdge = needleWidth / Math.tan(gaugeAngle) - needleWidth;
        double gaugeLength = needleWidth / Math.sin(gaugeAngle) - distToCircleEdge * Math.cos(gaugeAngle);
        RelativeLayout.LayoutParams gaugeLayoutParams = (RelativeLayout.LayoutParams) needleImage.getLayoutParams();
        gaugeLayoutParams.height = (int) gaugeLength;
        gaugeLayoutParams.width = (int) (gaugeLength * 0.5);
        needleImage.setLayoutParams(gaugeLayoutParams);

        baseImage.setPivotY(fullWheelDiameter);
        // With the pivot at the wheel diameter, scaling by (D + distToCircleEdge)/D keeps that
        // edge fixed and stretches the base by distToCircleEdge pixels for a view D tall.
        baseImage.setScaleY((float) (fullWheelDiameter + distToCircleEdge) / fullWheelDiameter);
        baseImage.setTranslationY(-overlapping);

        // The pivot is the needle's bottom-left corner, so the 40-degree rotation swings it around
        // its base.
        needleImage.setPivotX(0);
        needleImage.setPivotY(gaugeLayoutParams.height);
        needleImage.setRotation(40);
        needleImage.setTranslationY(-overlapping);
    }

    @Override
    protected void applyToolbarColor() {
        StatusBarHelper.setStatusBarColor(this, ThemeUtils.getPrimaryColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);
        getWindow().setBackgroundDrawable(null);
        initViews();
        // This must run after initViews, which binds needleImage and baseImage.
        onFinish();
        // onDestroy clears this delayed start, which is why scanAnimator may still be null there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanAnimation();
            }
        }, 200);
        registerCpuScanListener();
        DialogHelper.preloadAd("CpuCooler");
        if (TextUtils.equals(getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            Analytics.logEvent("Shortcut_Click", new String[]{"Type", "CPU Cooler"});
        }
        // Max 品牌露出
        if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the pending animation start. cancel() also fires onAnimationEnd, which does
        // nothing because onStop has already cleared isVisible.
        handler.removeCallbacksAndMessages(null);
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        twinkleView.stopTwinkling();
        // Stops the scan that was started with this listener in registerCpuScanListener.
        MemoryScanner.getInstance().stopScan(memoryListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the page, and the event still goes to super afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
        // Routes straight away whenever the scan has already reported. This covers a fade that
        // ended while the page was hidden.
        if(scanFinished) {
            if (scanResults.size() == 0) {
                showCpuCoolerDialog();
            } else {
                openCpuDetail();
            }

        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop so that later animation callbacks see the page as hidden.
        isVisible = false;
        super.onStop();
    }

}
