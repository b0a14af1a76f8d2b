/*
 * Shows an animated junk-scan card. createView inflates the layout and fades it in, then
 * loadContent starts a scan whose progress events and final result drive animated size and
 * progress counters. If junk is found, the progress bar becomes a one-shot clean button that
 * notifies a URI, registers a follow-up content and runs refreshContent. With no junk, the card
 * switches to an empty state. Size, progress and animators live in fields shared by these
 * callbacks.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.recommendrule.TotalJunkCleanUserPresentContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.util.List;

public class SmartLockCleanContent extends JunkContentItem {
    /**
     * Created with the constructing thread's looper, and every counter animation is posted through
     * it.
     */
    private Handler uiHandler = new Handler();
    private TextView sizeText;
    private TextView unitText;
    private TextView descText;
    private ProgressBar progressBar;
    private int currentProgress;
    private View rootView;
    private AdClickCallback placementHost;
    /**
     * Counts queued progress steps so that each one starts 300 ms after the previous one. It is
     * never reset.
     */
    private int stepCount;
    /**
     * Last displayed size. Each new animation starts here, so the counters continue from where
     * they stopped instead of jumping back.
     */
    private long currentSize;
    private ValueAnimator sizeAnimator;
    private ValueAnimator progressAnimator;

    private void animateCounters(final boolean finish, final long targetSize, final int newProgress, final String packageName) {
        // Progress steps are staggered: the nth call waits n*300 ms, so calls 0, 1 and 2 start at
        // 0, 300 and 600 ms. The final call runs immediately.
        final long delay = finish ? 0 : stepCount++ * 300;
        if (finish) {
            // Dropping the queued steps means no delayed progress update can run after the final
            // values and overwrite them.
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling the old animators and removing their listeners stops two animators
                // from writing the same fields. The new ones start from wherever the old ones
                // stopped.
                if (SmartLockCleanContent.this.sizeAnimator != null) {
                    SmartLockCleanContent.this.sizeAnimator.cancel();
                    SmartLockCleanContent.this.sizeAnimator.removeAllUpdateListeners();
                }
                if (SmartLockCleanContent.this.progressAnimator != null) {
                    SmartLockCleanContent.this.progressAnimator.cancel();
                    SmartLockCleanContent.this.progressAnimator.removeAllUpdateListeners();
                }
                SmartLockCleanContent.this.sizeAnimator = ValueAnimator.ofObject(new LongEvaluator(), SmartLockCleanContent.this.currentSize, targetSize);
                SmartLockCleanContent.this.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        SmartLockCleanContent.this.currentSize = (Long) animation.getAnimatedValue();
                        FileSizeFormatter formatter = new FileSizeFormatter(SmartLockCleanContent.this.currentSize);
                        SmartLockCleanContent.this.sizeText.setText(formatter.numberString);
                        SmartLockCleanContent.this.unitText.setText(formatter.unitString);
                        SmartLockCleanContent.this.descText.setText(HSApplication.p().getString(R.string.a84, new Object[]{packageName}));
                    }
                });
                if (finish) {
                    SmartLockCleanContent.this.sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The final size decides the end state. A size of zero or less hides
                            // one view, reveals two others and stops there.
                            if (SmartLockCleanContent.this.currentSize <= 0) {
                                SmartLockCleanContent.this.rootView.findViewById(R.id.aeg).setVisibility(View.INVISIBLE);
                                SmartLockCleanContent.this.rootView.findViewById(R.id.axc).setVisibility(View.VISIBLE);
                                SmartLockCleanContent.this.rootView.findViewById(R.id.am_).setVisibility(View.VISIBLE);
                                return;
                            }
                            SmartLockCleanContent.this.rootView.findViewById(R.id.bel).setVisibility(View.GONE);
                            SmartLockCleanContent.this.descText.setText(HSApplication.p().getString(R.string.ht));
                            // When junk was found, the progress bar itself becomes the clean
                            // button.
                            SmartLockCleanContent.this.progressBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removing the listener first makes the click act once, so
                                    // cleaning and the stats updates cannot repeat.
                                    v.setOnClickListener(null);
                                    if (SmartLockCleanContent.this.placementHost != null) {
                                        SmartLockCleanContent.this.placementHost.onAdClicked(SmartLockCleanContent.this.getName());
                                    }
                                    String action = "content://" + HSApplication.p().getPackageName() + ".smart_locker_fast_boost_ad_click";
                                    // Notifies observers of a package-scoped content URI that the
                                    // clean button was clicked.
                                    HSApplication.p().getContentResolver().notifyChange(Uri.parse(action), null);
                                    FileSizeFormatter formatter = new FileSizeFormatter(SmartLockCleanContent.this.currentSize);
                                    // Formats currentSize before refreshContent runs, so the
                                    // follow-up text shows the cleaned amount.
                                    UserPresentPlacementProvider.registerDynamicContent(new TotalJunkCleanUserPresentContent(HSApplication.p().getString(R.string.v4, formatter.formattedSize)));
                                    SmartLockCleanContent.this.refreshContent();
                                    AnalyticsLogger.logEvent("Content_Clicked", new String[]{"Placement_Content", "SmartLock_Clean"});
                                }
                            });
                        }
                    });
                }
                SmartLockCleanContent.this.progressAnimator = ValueAnimator.ofInt(new int[]{SmartLockCleanContent.this.currentProgress, newProgress});
                SmartLockCleanContent.this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        SmartLockCleanContent.this.currentProgress = (Integer) animation.getAnimatedValue();
                        SmartLockCleanContent.this.progressBar.setProgress(SmartLockCleanContent.this.currentProgress);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{SmartLockCleanContent.this.sizeAnimator, SmartLockCleanContent.this.progressAnimator});
                // Size and progress animate together, over 200 ms for the final result and 500 ms
                // for progress steps.
                animatorSet.setDuration(finish ? 200 : 500).start();
            }
        }, delay);
    }

    @Override
    protected void loadContent() {
        // Each progress event queues a staggered step, and the final result cancels any pending
        // ones. The boolean argument is true only below API 23.
        JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
            @Override
            public void onResult(JunkResult result) {
                SmartLockCleanContent.this.animateCounters(true, result.getScanResult().getTotalSize(), result.getScanResult().getTotalProgress(), result.getScanResult().currentPackageName);
            }

            @Override
            public void onProgress(JunkScanner2.ScanProgress event) {
                SmartLockCleanContent.this.animateCounters(false, event.getTotalSize(), event.getTotalProgress(), event.currentPackageName);
            }
        }, 3000, Build.VERSION.SDK_INT < 23);
    }

    @Override
    protected void refreshContent() {
        CleanPrefs.addTotalCleanedJunkSize(this.currentSize);
        CleanPrefs.setLastCleanJunkSize(this.currentSize);
        CleanPrefs.setCleanValidInCurrentSession(true);
        CleanPrefs.setRealCleanInCurrentSession(true);
        CleanPrefs.setRealCleanTime();
        CleanPrefs.incrementCleanCount();
        JunkCleaner.cleanSysCaches(JunkScanner2.getInstance().getJunkResult().getSysCaches());
        JunkCleaner.cleanAppJunk(JunkScanner2.getInstance().getJunkResult().getAppJunkCaches());
        JunkCleaner.cleanPathFiles(JunkScanner2.getInstance().getJunkResult().getPathFileCaches());
        List<HSAppMemory> memoryItems = JunkScanner2.getInstance().getJunkResult().getMemoryItems();
        if (CleanPrefs.shouldShowMemoryClean() && memoryItems.size() > 0) {
            CleanPrefs.setLastCleanedMemoryTime();
            JunkCleaner.cleanMemoryApps(memoryItems);
        }
    }

    @Override
    public View createView(AdClickCallback adClickCallback) {
        this.placementHost = adClickCallback;
        this.rootView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.fj, null);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.ar3);
        this.sizeText = (TextView) this.rootView.findViewById(R.id.aeh);
        this.unitText = (TextView) this.rootView.findViewById(R.id.aek);
        this.descText = (TextView) this.rootView.findViewById(R.id.v7);
        this.rootView.setAlpha(0.0f);
        this.rootView.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SmartLockCleanContent.this.loadContent();
            }
        });
        AnalyticsLogger.logEvent("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Clean"});
        return this.rootView;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void release() {
    }
}
