/*
 * Drives the normal boost screen: a scan animation, an optional result animation with the number
 * of apps found, then a clean animation that leads to the done or promotion page. setup inflates
 * the layout, binds the views and starts the scan animation, and the start of that animation
 * launches a memory scan whose results are then cleaned. The result appears only after the 3140 ms
 * timer has fired and the scan callback has reported. tryShowResult checks both conditions on each
 * of those paths and on resume, and shows the result at most once. The clean listener records the
 * outcome in NormalBoostProvider, stores a main-page memory percent and broadcasts it.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.shakeboost.PromoteShakeBoostActivity;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostPagePresenter implements NormalBoostActivity.Presenter {

    /**
     * scanDone is set by the timer, resultReady by the scan callback, and resultShown blocks a
     * second display.
     */
    private boolean scanDone = false;
    private boolean resultReady = false;
    private boolean resultShown = false;
    /**
     * Number of apps the scan returned; it picks the result or clean animation and is passed to
     * the done page.
     */
    private int cleanedCount;

    private NormalBoostActivity activity;

    private LottieView scanAnim;
    private LottieView cleanAnim;
    private View resultIcon;
    private TextView countText;
    private TextView subtitleText;
    private TextView descText;

    /**
     * Kept in fields so destroy can cancel them.
     */
    private ObjectAnimator scaleUpX, scaleUpY;
    private ObjectAnimator scaleDownX, scaleDownY;
    private ObjectAnimator alphaIn, alphaOut;
    private ObjectAnimator slideOut;
    private AnimatorSet animSet;

    /**
     * Receives the outcome of the clean that the scan callback starts.
     */
    private MemoryScanner.MemoryListener cleanListener = new MemoryScanner.MemoryListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onFailed(int code, String message) {
            // Failure code 3 still marks the session as cleaned with the same three calls as
            // success, but records no size or percent.
            if (code == 3) {
                NormalBoostProvider.setCleanValidInCurrentSession(true);
                NormalBoostProvider.setRealCleanInCurrentSession(true);
                NormalBoostProvider.setRealCleanTime();
            }
        }

        @Override
        public void onSucceeded(List<HSAppMemory> list, long cleanedSize) {
            NormalBoostProvider.setCleanValidInCurrentSession(true);
            NormalBoostProvider.setRealCleanInCurrentSession(true);
            NormalBoostProvider.setRealCleanTime();
            NormalBoostProvider.setLastCleanedSize(cleanedSize);
            // Remaining ratio as a whole percent, truncated. For example, 0.654 becomes 65.
            NormalBoostProvider.setRealCleanResultPercent((int) (NormalBoostManager.getInstance().getRemainingRatio() * 100f));
            long total = NormalBoostManager.getInstance().getTotalMemory();
            // Used percent after the clean, rounded. For example, 4000 MB total with 1400 MB
            // available gives 65.
            int overviewPercent = Math.round(((total - MemoryStats.getAvailableMemory()) * 100f / total));
            MMKVStorage storage = MMKVStorage.getMultiProcess(activity, "optimizer_main_page_memory_ui");
            // Used percent before the clean, read from the snapshot taken at scan start. For
            // example, 3000 of 4000 gives 75.
            int maxRange = Math.round((NormalBoostProvider.getMemorySizeBeforeClean() * 100f) / total);
            // When the pre-clean percent reaches the threshold, a figure above the threshold is
            // replaced by threshold minus a random 1 to 5. For example, a threshold of 60 with 65
            // gives 55 to 59. Otherwise the figure is capped at 90% of maxRange, so a maxRange of
            // 50 with 47 gives 45.
            if (MemoryBoostConfig.safePercentThreshold <= maxRange) {
                if (MemoryBoostConfig.safePercentThreshold < overviewPercent) {
                    overviewPercent = MemoryBoostConfig.safePercentThreshold - ((int) (Math.random() * 5 + 1));
                }
            } else {
                if (overviewPercent >= maxRange * 0.9f) {
                    overviewPercent = (int) (maxRange * 0.9f);
                }
            }
            storage.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", overviewPercent);

            Intent backIntent = new Intent("notification_toggle.ACTION_BOOST_DONE");
            backIntent.putExtra("EXTRA_BOOST_SCAN_PERCENT", overviewPercent);
            // setPackage limits delivery of the broadcast to this app's own package.
            backIntent.setPackage(activity.getPackageName());
            activity.sendBroadcast(backIntent);
        }

        @Override
        public void onProgressUpdated(int processedCount, int totalCount, HSAppMemory memory) {
        }
    };

    public NormalBoostPagePresenter(NormalBoostActivity activity) {
        this.activity = activity;
    }

    /**
     * Registers the scan-animation listener, starts the animation, and schedules the timer half of
     * the result gate.
     */
    private void setupScanListener() {
        scanAnim.setListener(new LottieView.LottieListener() {

            @Override
            public void onStart() {
                // Snapshot of used memory before anything is cleaned; getUsedRatio and maxRange in
                // cleanListener both read it.
                NormalBoostProvider.setMemorySizeBeforeClean(NormalBoostManager.getInstance().getTotalMemory() - MemoryStats
                        .getAvailableMemory());
                ArrayList<HSAppMemory> res = new ArrayList<>();
                // Clears the results, the clean value and the scan time before the new scan.
                NormalBoostManager.getInstance().setResults(res);
                NormalBoostManager.getInstance().setCleanTime(0);
                NormalBoostManager.getInstance().setLastScanTime(System.currentTimeMillis());
                MemoryScanner.getInstance().startScan(ScanOptions.create(false));
                // On success, the display check runs first, then the results are stored, the clean
                // is requested with cleanListener, and the remaining ratio is saved.
                MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryCleanCallback() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> list, long size) {
                        resultReady = true;
                        // A null list counts as zero apps, which leads straight to the clean
                        // animation.
                        cleanedCount = list == null ? 0 : list.size();
                        tryShowResult();
                        NormalBoostManager.getInstance().setResults(list);
                        MemoryScanner.getInstance().clean(list, cleanListener);
                        NormalBoostManager.getInstance().saveCleanedPercent(NormalBoostManager.getInstance().getRemainingRatio());
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        resultReady = true;
                        cleanedCount = 0;
                        tryShowResult();
                    }
                });
            }

            @Override
            public void onEnd() {

            }
        });
        scanAnim.show();

        // The result waits for this 3140 ms delay even when the scan reports sooner.
        scanAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanDone = true;
                tryShowResult();
            }
        }, 3140);
    }

    private void bindViews() {
        scanAnim = (LottieView) activity.findViewById(R.id.bqo);
        // Each animation is loaded from a JSON path plus its image folder, and both are cropped to
        // fill their view.
        scanAnim.setLottiePathWithFolder("lottie/normal_boost_scan.json", "lottie/normalboostscanimages");
        cleanAnim = (LottieView) activity.findViewById(R.id.bql);
        cleanAnim.setLottiePathWithFolder("lottie/normal_boost_clean.json", "lottie/normalboostcleanimages");
        scanAnim.getLottieAnimationView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        cleanAnim.getLottieAnimationView().setScaleType(ImageView.ScaleType.CENTER_CROP);

        resultIcon = activity.findViewById(R.id.bqp);
        countText = (TextView) activity.findViewById(R.id.bqk);
        subtitleText = (TextView) activity.findViewById(R.id.bqj);
        descText = (TextView) activity.findViewById(R.id.bqm);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.bb7);
        activity.setSupportActionBar(toolbar);
    }

    /**
     * Opens the shake promotion page when PromoteShakeHelper allows it, with no transition;
     * otherwise it opens the done page with the app count and the remaining text.
     */
    private void openBoostOrPromote(String data, String remaining) {
        boolean shakeAlertEnabled = PromoteShakeHelper.shouldPromote(activity);
        if (shakeAlertEnabled) {
            Intent shakeIntent = new Intent(activity, PromoteShakeBoostActivity.class);
            activity.startActivity(shakeIntent);
            activity.overridePendingTransition(0, 0);

        } else {
            DialogHelper.startDonePage(activity,"MemoryBoost",activity.getString(R.string.wo),data,remaining);
        }
    }

    /**
     * Null entries are skipped because the animators exist only after playResultAnimation.
     * Listeners are removed before cancel so no callbacks fire during teardown.
     */
    private void cancelAnimators(ValueAnimator... animators) {
        for (ValueAnimator anim : animators) {
            if (anim != null) {
                anim.removeAllUpdateListeners();
                anim.removeAllListeners();
                anim.cancel();
            }
        }
    }

    /**
     * Swaps the scan animation for the clean animation; when the clean ends, it opens the next
     * page and finishes this activity.
     */
    private void showCleanAnimation() {
        cleanAnim.setVisibility(View.VISIBLE);
        scanAnim.setVisibility(View.GONE);
        cleanAnim.setListener(new LottieView.LottieListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                openBoostOrPromote(String.valueOf(cleanedCount),activity.getString(R.string.akd));
                activity.finish();
                activity.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        cleanAnim.show();
    }

    private void playResultAnimation() {

        countText.setText(String.valueOf(cleanedCount));
        // The plural form is chosen by cleanedCount.
        subtitleText.setText(activity.getResources().getQuantityString(R.plurals.af, cleanedCount));
        descText.setText(activity.getString(R.string.anj));

        // Timeline: 0 to 180 ms the icon grows to 1.05 and fades in, 180 to 300 ms it shrinks back
        // to 1, and 1320 to 1540 ms it fades out and slides up.
        scaleUpX = ObjectAnimator.ofFloat(resultIcon, "scaleX", 1.05f).setDuration(180);
        scaleUpY = ObjectAnimator.ofFloat(resultIcon, "scaleY", 1.05f).setDuration(180);
        alphaIn = ObjectAnimator.ofFloat(resultIcon, "alpha", 1f).setDuration(180);

        scaleDownX = ObjectAnimator.ofFloat(resultIcon, "scaleX", 1f).setDuration(120);
        scaleDownX.setStartDelay(180);
        scaleDownY = ObjectAnimator.ofFloat(resultIcon, "scaleY", 1f).setDuration(120);
        scaleDownY.setStartDelay(180);

        alphaOut = ObjectAnimator.ofFloat(resultIcon, "alpha", 0f).setDuration(220);
        alphaOut.setStartDelay(1320);

        // The slide is 100 px for every 1080 px of screen height. For example, a 1920 px screen
        // gives about 177.8 px.
        float distance = DimensionUtils.getScreenHeight(resultIcon.getContext()) * 100f / 1080f;
        slideOut = ObjectAnimator.ofFloat(resultIcon, "translationY", resultIcon.getTranslationY() - distance)
                .setDuration(220);
        slideOut.setStartDelay(1320);

        animSet = new AnimatorSet();
        animSet.playTogether(scaleUpX, scaleUpY, alphaIn, scaleDownX, scaleDownY, alphaOut, slideOut);
        animSet.start();

        // Switch to the clean animation just before the result fades out
        cleanAnim.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCleanAnimation();
            }
        }, 1300);
    }

    private void tryShowResult() {
        if (scanDone && resultReady && !resultShown) {
            resultShown = true;
            // With zero apps the result animation is skipped and the clean animation runs at once.
            if (cleanedCount > 0) {
                playResultAnimation();
            } else {
                showCleanAnimation();
            }
        }
    }

    @Override
    public void resume() {
        // Re-checks the gate, since both conditions may have become true while the page was
        // paused.
        tryShowResult();
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // Cancels each animator the result animation may have created, then the set that plays
        // them.
        cancelAnimators(
                scaleUpX, scaleUpY, alphaIn,
                scaleDownX, scaleDownY,
                alphaOut, slideOut);
        if (animSet != null) {
            animSet.removeAllListeners();
            animSet.cancel();
        }
    }

    @Override
    public void handleBack() {
        // On API 19 and up it makes the status bar transparent, adds a translucent tint below API
        // 23, and pads the container by the status bar height so content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(activity);
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarUtils.setTranslucent(activity, 44);
            }
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.bqn);
            container.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
            container.setClipToPadding(false);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void setup() {
        // Order matters: the layout must exist before bindViews, and setupScanListener uses the
        // scanAnim that bindViews assigns.
        activity.setContentView(R.layout.sc);
        bindViews();
        setupScanListener();
        AnalyticsTopicLogger.logTopicEvent("topic-75w14smry", "boost_animation_start");

        // The brand view is shown and logged only when the remote flag is on; it defaults to
        // false.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            activity.findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d","max_brand_show");
        }
    }

}
