/*
 * Runs the memory boost screen: it plays an animation, cleans the apps found in memory, counts up
 * the result, then opens the next page. setup builds the views and loads the stored app list. When
 * the animation starts, a posted task cleans those apps, unless a fresh scan (only when launched
 * from another module) has already done so; scanStarted makes sure only one clean runs. The clean
 * callback records session results and broadcasts an adjusted usage percent. The animation's end,
 * or a later resume() after it, finishes the activity and opens either the shake-boost promotion
 * or the done page.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.shakeboost.PromoteShakeBoostActivity;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.List;

public class NormalBoostPresenter implements NormalBoostActivity.Presenter {

    private NormalBoostActivity activity;
    /**
     * True between start() and stop(); onEnd only moves on while this is set, and otherwise
     * resume() does it later.
     */
    private boolean isResumed;
    /**
     * Set once the animation ends, so resume() can open the next page if the end came while the
     * screen was stopped.
     */
    private boolean animationEnded;

    /**
     * Read from the launching intent in setup; when true the screen runs its own scan before
     * cleaning and waits 3000 ms before showing the result.
     */
    private boolean fromOtherModule;

    /**
     * Shared by the delayed task and the scan's onSucceeded so that whichever runs first calls
     * clean and the other skips it.
     */
    private boolean scanStarted;
    /**
     * Apps being cleaned; its size picks the result text and is the count shown when no byte size
     * is known.
     */
    private List<HSAppMemory> boostedApps = new ArrayList<>();
    private AppCompatTextView resultTextView;
    ValueAnimator countAnimator;
    LottieView lottieView;
    /**
     * Posts to the Looper of the thread that built the presenter; destroy() clears it so a pending
     * clean task cannot run after the screen is gone.
     */
    private Handler mainHandler = new Handler();

    public NormalBoostPresenter(NormalBoostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        isResumed = true;
    }


    @Override
    public void resume() {
        if (animationEnded) {
            // Covers the animation having ended while stopped: onEnd skipped navigation then, so
            // it happens here.
            goToNextPage();
        }
    }

    @Override
    public void stop() {
        isResumed = false;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.bb7);
        toolbar.setTitle(activity.getString(R.string.wo));
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar below the status bar.
        lp.topMargin = StatusBarUtils.getStatusBarHeight(activity);

        lottieView = (LottieView) activity.findViewById(R.id.bpv);
        lottieView.setVisibility(View.INVISIBLE);
        lottieView.setLottiePathWithFolder("lottie/new_promote_boost.json", "lottie/newpromoteboostimages");
        lottieView.getLottieAnimationView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieView.setListener(new LottieView.LottieListener() {
            @Override
            public void onEnd() {
                animationEnded = true;
                if (isResumed) {
                    // If the screen is stopped, animationEnded stays true and resume() navigates
                    // instead.
                    goToNextPage();
                }
            }

            @Override
            public void onStart() {
                long delayTime = 0;
                if (fromOtherModule) {
                    startMemoryScan();
                    // Gives the scan time to report; if it succeeds first, scanStarted is already
                    // set and the task below only animates the text.
                    delayTime = 3000;
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!scanStarted) {
                            scanStarted = true;
                            boostedApps.clear();
                            boostedApps.addAll(MemoryBoostData.getInstance().getAppList());
                            // Without a fresh scan this cleans the list read from MemoryBoostData.
                            MemoryBoostManager.getInstance().clean(boostedApps, scanCallback);

                            MemoryBoostData data = MemoryBoostData.getInstance();
                            data.saveMemoryUsageRatio(data.getMemoryUsageRatio());
                        }
                        // Runs even when the clean was started by the scan, so the text always
                        // animates once the delay passes.
                        animateResultText();
                    }
                }, delayTime);
            }

        });
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    // Removes itself so show() runs only on the first layout pass; releases before
                    // API 16 only have the older method name.
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Skips starting the animation if the activity is already closing.
                if (!activity.isFinishing()) {
                    lottieView.show();
                }
            }
        });

        resultTextView = (AppCompatTextView) activity.findViewById(R.id.bw2);
        resultTextView.setText(R.string.a82);
    }

    private void reloadAppList() {
        MemoryBoostData data = MemoryBoostData.getInstance();
        data.saveMemoryUsageRatio(data.getMemoryUsageRatio());
        boostedApps.clear();
        boostedApps.addAll(MemoryBoostData.getInstance().getAppList());
    }

    private void goToNextPage() {
        if (PromoteShakeHelper.shouldPromote(activity)) {
            Intent intent = new Intent(activity, PromoteShakeBoostActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);

        } else {
            String notificationText;
            // Text priority: cleaned bytes if any, else the number of apps, else a fixed message.
            if (MemoryBoostData.getInstance().getCleanedSize() > 0) {
                FormattedSize sizeAndUnit = new FormattedSize(MemoryBoostData.getInstance().getCleanedSize());
                notificationText = new StringBuilder()
                        .append(sizeAndUnit.displaySize)
                        .append(activity.getString(R.string.wn))
                        .toString();
            } else if (boostedApps.size() > 0) {
                notificationText = new StringBuilder()
                        .append(boostedApps.size())
                        .append(activity.getString(R.string.an3))
                        .toString();

            } else {
                notificationText = activity.getString(R.string.alb);
            }
            DialogHelper.startDonePage(activity, "MemoryBoost", activity.getString(R.string.wo), activity.getString(R.string.wp), notificationText);
        }

        // Runs on both branches, so the boost screen never stays behind the next page.
        activity.finish();
        activity.overridePendingTransition(R.anim.a5, R.anim.a5);
    }


    @Override
    public void destroy() {
        // Passing null drops every pending runnable, including the delayed clean task.
        mainHandler.removeCallbacksAndMessages(null);
        if (lottieView != null) {
            lottieView.getLottieAnimationView().cancelAnimation();
        }

        if (countAnimator != null) {
            countAnimator.cancel();
        }
    }

    @Override
    public void handleBack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(activity);
            // From API 19 the status bar is made transparent; below API 23 it is also made
            // translucent with a value of 44.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarUtils.setTranslucent(activity, 44);
            }
        }
    }


    private void startMemoryScan() {
        // Resets the counter that onProgressUpdated adds to, so sizes from an earlier boost are
        // not counted.
        MemoryBoostData.getInstance().setCleanedSize(0L);
        // Stores used memory before cleaning as total minus available; the clean callback later
        // turns it into the pre-boost percent.
        NormalBoostProvider.setMemorySizeBeforeClean(MemoryBoostData.getInstance().getTotalMemory() - MemoryUtils.getAvailableMemory());
        final List<HSAppMemory> memories = new ArrayList<>();
        MemoryBoostData.getInstance().setAppList(memories);
        MemoryBoostManager.getInstance().setScanOptions(BoostScanFilter.create(false));
        MemoryBoostManager.getInstance().startScan(new MemoryBoostManager.Listener() {
            @Override
            public void onStarted() {
                MemoryBoostData.getInstance().setLastBoostTime(System.currentTimeMillis());
            }

            @Override
            public void onProgressUpdated(int processedCount, int total, HSAppMemory app) {
                memories.add(app);
                // Running total of app sizes; for apps of 30 MB and 20 MB it ends at 50 MB, which
                // animateResultText and goToNextPage then show.
                MemoryBoostData.getInstance().setCleanedSize(MemoryBoostData.getInstance().getCleanedSize() + app.getSize());
            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                // Only cleans if the delayed task has not already done so within the 3000 ms.
                if (!scanStarted) {
                    scanStarted = true;
                    MemoryBoostData.getInstance().setAppList(apps);
                    boostedApps.clear();
                    boostedApps.addAll(apps);
                    MemoryBoostManager.getInstance().clean(boostedApps, scanCallback);
                    MemoryBoostData data = MemoryBoostData.getInstance();
                    data.saveMemoryUsageRatio(data.getMemoryUsageRatio());
                }
            }
        });
    }

    private MemoryBoostManager.Listener scanCallback = new MemoryBoostManager.Listener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgressUpdated(int processedCount, int total, HSAppMemory app) {
        }

        @Override
        public void onFailed(int code, String message) {
            // Failure code 3 still records the session as a real, valid clean; other failure codes
            // record nothing.
            if (code == 3) {
                NormalBoostProvider.setRealCleanInCurrentSession(true);
                NormalBoostProvider.setCleanValidInCurrentSession(true);
                NormalBoostProvider.setRealCleanTime();
            }
        }

        @Override
        public void onSucceeded(List<HSAppMemory> apps, long cleanedSize) {
            NormalBoostProvider.setRealCleanInCurrentSession(true);
            NormalBoostProvider.setCleanValidInCurrentSession(true);
            NormalBoostProvider.setRealCleanTime();
            NormalBoostProvider.setLastCleanedSize(cleanedSize);
            // The usage ratio is a fraction, so 0.42 is stored as 42.
            NormalBoostProvider.setRealCleanResultPercent((int) (100 * MemoryBoostData.getInstance().getMemoryUsageRatio()));

            long totalSize = MemoryBoostData.getInstance().getTotalMemory();
            long usedSize = totalSize - MemoryUtils.getAvailableMemory();
            // Current usage after cleaning, for example 2500 used of 4000 total gives 62.5,
            // rounded to 63.
            int memoryUsage = Math.round(usedSize * 100.0f / totalSize);

            PreferenceStore memoryStore = PreferenceStore.getMultiProcess(activity, "optimizer_main_page_memory_ui");
            int percent = Math.round(NormalBoostProvider.getMemorySizeBeforeClean() * 100.0F / totalSize);
            // Keep the reported usage below the pre-boost level
            int realPercent;
            // If the pre-boost percent reached the threshold, usage above it is reported as the
            // threshold minus 1 to 5 chosen at random, since the cast of random times 5 yields 0
            // to 4; otherwise the measured usage is kept.
            if (MemoryBoostConfig.safePercentThreshold <= percent) {
                if (MemoryBoostConfig.safePercentThreshold < memoryUsage) {
                    realPercent = MemoryBoostConfig.safePercentThreshold - ((int) (Math.random() * 5) + 1);
                } else {
                    realPercent = memoryUsage;
                }
            } else {
                // Below the threshold, usage is capped at 90 percent of the pre-boost value: with
                // percent 60, a measured 58 becomes 54, while 50 stays 50.
                if (memoryUsage >= percent * 0.9F) {
                    realPercent = (int) (percent * 0.9F);
                } else {
                    realPercent = memoryUsage;
                }
            }
            memoryStore.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", realPercent);
            Intent i = new Intent("notification_toggle.ACTION_BOOST_DONE");
            i.putExtra("EXTRA_BOOST_SCAN_PERCENT", realPercent);
            // Limits the broadcast to this app's own package.
            i.setPackage(activity.getPackageName());
            activity.sendBroadcast(i);

        }
    };

    @Override
    public void setup() {
        Intent intent = activity.getIntent();
        fromOtherModule = intent.getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false);
        activity.setContentView(R.layout.sb);

        // Must run before initViews so boostedApps is filled before the animation callbacks read
        // it.
        reloadAppList();
        initViews();
        AnalyticsTopicLogger.logTopicEvent("topic-75w14smry", "boost_animation_start");
        if (TopicConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            activity.findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    private void animateResultText() {
        if (!activity.isFinishing()) {
            // With no apps there is nothing to count, so a fixed message is shown instead.
            if (boostedApps.size() == 0) {
                resultTextView.setText(R.string.wm);
            } else {

                long cleanedMemSize = MemoryBoostData.getInstance().getCleanedSize();
                if (cleanedMemSize == 0) {
                    // No byte size known, so it counts apps from 1 to the list size, for example 1
                    // up to 7.
                    countAnimator = ValueAnimator.ofInt(1, boostedApps.size());
                    countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int num = (int) valueAnimator.getAnimatedValue();
                            String currentNum = num + activity.getString(R.string.an3) + activity.getString(R.string.akd);
                            resultTextView.setText(currentNum);
                        }
                    });
                } else {
                    // Animates from zero up to the cleaned bytes, formatting each frame's value as
                    // a size.
                    countAnimator = ValueAnimator.ofFloat(0, cleanedMemSize);
                    countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float num = (float) valueAnimator.getAnimatedValue();
                            FormattedSize sizeAndUnit = new FormattedSize((long) num);
                            String currentNum = sizeAndUnit.displaySize + activity.getString(R.string.akd);
                            resultTextView.setText(currentNum);
                        }
                    });
                }
                // Both counters run for 500 ms; destroy() cancels the one that is running.
                countAnimator.setDuration(500);
                countAnimator.start();
            }
        }
    }
}
