/*
 * Runs the junk-scan screen. After first layout an entry animation moves the header and radar
 * circle from a computed offset, and once storage permission is present it starts the JunkScanner2
 * singleton and the radar sweep. Scan callbacks queue package paths, which ScanHandler feeds into
 * the list every 600 ms, while updateSize and animateProgress animate the size readout, color tier
 * and progress bar. When the result has arrived and the final size animation has ended, the next
 * radar cycle calls showResult, which opens the done page or JunkDetailActivity. The flags
 * scanDataReady, animationEnded and activityVisible gate that handoff, and onDestroy cancels
 * animators, handler messages and the scanner listener.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.ScanProgressAdapter;
import com.drabevik.max.cleaner.booster.JunkCleanUtils;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.LongEvaluator;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.CircularRevealAnimators;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.SmoothInterpolator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.view.RadarScanCircle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JunkScanActivity extends HSAppCompatActivity {

    private JunkScanner2.ScanListener cleanListener;
    private RadarScanCircle radarCircle;
    private ProgressBar progressBar;
    private TextView statusText;
    private RecyclerView junkList;
    private ScanProgressAdapter junkAdapter;
    private TextView sizeValueText;
    private TextView sizeUnitText;
    private Handler uiHandler = new Handler();
    private ViewGroup rootLayout;
    private View headerView;
    private TextView percentText;
    private TextView usageText;
    private Toolbar topToolbar;
    private ValueAnimator progressAnimator;
    private View overlayView;
    private Toolbar bottomToolbar;
    private TextView sizeNumberText;
    private View resultView;
    private TextView secondCountText;
    private TextView firstCountText;
    private View checkmarkView;
    private View iconContainer;
    /**
     * Vertical offset computed in the global layout callback. The header, radar circle and
     * checkmark start displaced by it, and the enter animations move them back toward their
     * laid-out positions.
     */
    private float circleStartOffset;
    /**
     * Size currently shown in the readout. Each new size animation starts from this value, so the
     * number continues from where it is rather than jumping back to zero.
     */
    private long displayedSize;
    private ValueAnimator sizeAnimator;
    /**
     * Grows by one on each intermediate size update and is never reset, so the nth non-final
     * update is posted 300*n ms later; for example, the third call waits 600 ms.
     */
    private int delayStep;
    /**
     * Set only when the final size animation ends. onScanCycle requires it together with
     * scanDataReady before the result is shown.
     */
    private boolean animationEnded;
    private boolean scanDataReady;
    /**
     * FIFO of package paths waiting to be shown. The scan callbacks use its current size as the
     * start index into the scanner's package list.
     */
    private Queue<String> pendingPaths = new LinkedList<>();
    /**
     * Drives the 600 ms list-feeding loop (message 1000) and the end-of-scan step (message 1001).
     */
    private JunkScanActivity.ScanHandler handler2 = new JunkScanActivity.ScanHandler(this);
    /**
     * True between onStart and onStop. showResult and the result animation check it, so nothing
     * new is launched while the screen is hidden.
     */
    private boolean activityVisible;
    /**
     * Last color applied by setProgressColor. It starts at R.color.rp, so a request for that same
     * color is skipped.
     */
    private int progressColor = DimensionUtils.getColor(R.color.rp);
    private ValueAnimator hideAnimator;

    /**
     * Only moves the bar forward: a target at or below the current progress is ignored. Otherwise
     * any running animation is cancelled and a new one starts from the current value, taking 1500
     * ms to reach 100 and 5000 ms for any other target.
     */
    private void animateProgress(int target) {
        int current = this.progressBar.getProgress();
        if(target > current) {
            this.cancelAnimator(this.progressAnimator);
            long duration = target == 100?1500L:5000L;
            this.progressAnimator = ValueAnimator.ofInt(new int[]{current, target}).setDuration(duration);
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    JunkScanActivity.this.progressBar.setProgress(((Integer)animator.getAnimatedValue()).intValue());
                }
            });
            this.progressAnimator.start();
        }

    }

    /**
     * Registers the listener on the scanner singleton, then starts the message-1000 loop at once
     * so queued paths begin appearing while the scan runs.
     */
    private void startScan() {
        JunkScanner2.getInstance().startScan(this.cleanListener = new JunkScanner2.ScanListener() {
            @Override
            public void onProgress(JunkScanner2.ScanProgress progress) {
                // Acts only when the scanner's list is longer than the queue, and appends the tail
                // from index pendingPaths.size(), skipping empty strings. For example, with 3
                // queued and 5 scanned, entries 3 and 4 are offered.
                if(progress.getScannedPackages().size() > JunkScanActivity.this.pendingPaths.size()) {
                    Iterator iterator = progress.getScannedPackages().subList(JunkScanActivity.this.pendingPaths.size(), progress.getScannedPackages().size()).iterator();

                    while(iterator.hasNext()) {
                        String path = (String)iterator.next();
                        if(!TextUtils.isEmpty(path)) {
                            JunkScanActivity.this.pendingPaths.offer(path);
                        }
                    }

                    JunkScanActivity.this.updateSize(false, progress.getTotalSize());
                    // The progress target is the sum of the four per-stage progress values, so it
                    // rises as any stage advances.
                    JunkScanActivity.this.animateProgress(progress.appJunkProgress + progress.systemProgress + progress.memoryProgress + progress.adProgress);
                }

            }

            @Override
            public void onResult(JunkResult cache) {
                List emptyList = new ArrayList();
                // If the queue is longer than the final list, an empty list is iterated instead,
                // so subList is never called with a start index past the end.
                Iterator iterator = (JunkScanActivity.this.pendingPaths.size() <= cache.getScanResult().getScannedPackages().size()?cache.getScanResult().getScannedPackages().subList(JunkScanActivity.this.pendingPaths.size(), cache.getScanResult().getScannedPackages().size()):emptyList).iterator();

                while(iterator.hasNext()) {
                    String path = (String)iterator.next();
                    if(!TextUtils.isEmpty(path)) {
                        JunkScanActivity.this.pendingPaths.offer(path);
                    }
                }

                // Set before the final updateSize. The radar callback also needs animationEnded,
                // which only the final size animation sets when it ends.
                JunkScanActivity.this.scanDataReady = true;
                JunkScanActivity.this.updateSize(true, cache.getScanResult().getTotalSize());
                // After 1500 ms, message 1001 stops the list-feeding loop, marks the first list
                // item and sends the bar to 100.
                JunkScanActivity.this.handler2.sendEmptyMessageDelayed(1001, 1500L);
            }
        });
        this.handler2.sendEmptyMessage(1000);
    }

    private void initViews() {
        this.rootLayout = (ViewGroup)this.findViewById(R.id.ago);
        this.topToolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.topToolbar.setTitleTextColor(this.getResources().getColor(R.color.co));
        this.topToolbar.setTitle(this.getString(R.string.hm));
        Drawable navigationIcon = VectorDrawableCompat.create(this.getResources(), R.drawable.ix, null);
        navigationIcon.setColorFilter(this.getResources().getColor(R.color.co), PorterDuff.Mode.SRC_ATOP);
        this.topToolbar.setNavigationIcon(navigationIcon);
        this.setSupportActionBar(this.topToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.bottomToolbar = (Toolbar)this.findViewById(R.id.aom);
        this.bottomToolbar.setTitleTextColor(this.getResources().getColor(R.color.pz));
        this.bottomToolbar.setTitle(this.getString(R.string.hm));
        // The bottom toolbar gets its own mutated copy of the icon, so tinting it with R.color.pz
        // does not also retint the top toolbar's icon, which shares the same constant state.
        navigationIcon = navigationIcon.getConstantState().newDrawable().mutate();
        navigationIcon.setColorFilter(this.getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        this.bottomToolbar.setNavigationIcon(navigationIcon);
        this.radarCircle = (RadarScanCircle)this.findViewById(R.id.aug);
        this.checkmarkView = this.findViewById(R.id.ae4);
        this.sizeValueText = (TextView)this.findViewById(R.id.aeh);
        this.sizeUnitText = (TextView)this.findViewById(R.id.aek);
        this.resultView = this.findViewById(R.id.aoh);
        this.iconContainer = this.findViewById(R.id.aoi);
        this.sizeNumberText = (TextView)this.findViewById(R.id.aoj);
        this.firstCountText = (TextView)this.findViewById(R.id.aok);
        this.secondCountText = (TextView)this.findViewById(R.id.aol);
        this.headerView = this.findViewById(R.id.b7l);
        this.usageText = (TextView)this.findViewById(R.id.b7k);
        this.percentText = (TextView)this.findViewById(R.id.an8);
        this.overlayView = this.findViewById(R.id.ax1);
        this.statusText = (TextView)this.findViewById(R.id.bv8);
        this.progressBar = (ProgressBar)this.findViewById(R.id.ar2);
        this.junkList = (RecyclerView)this.findViewById(R.id.awa);
        this.junkList.setLayoutManager(new LinearLayoutManager(this));
        this.junkAdapter = new ScanProgressAdapter();
        this.junkList.setAdapter(this.junkAdapter);
        // Returning true consumes every touch, so the user cannot scroll or tap the list. It moves
        // only through scrollToPosition in addJunkItem.
        this.junkList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets the adapter's scanning flag and rebinds only position 0. Message 1001 triggers it once
     * the scan result is in.
     */
    private void refreshFirstItem() {
        this.junkAdapter.scanning = true;
        this.junkAdapter.notifyItemChanged(0);
    }

    /**
     * Returns 0 below API 19, matching applyToolbarColor, which adds the status bar padding only
     * from API 19.
     */
    private int getStatusBarHeight() {
        return Build.VERSION.SDK_INT >= 19?StatusBarUtils.getStatusBarHeight(this):0;
    }

    /**
     * Fades the status text, progress bar and list over 1400 ms. The text runs at half the others'
     * alpha (at value 0.6 it shows 0.3). When the animation ends, all three are set to GONE.
     */
    private void fadeOutViews() {
        this.cancelAnimator(this.hideAnimator);
        this.hideAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        this.hideAnimator.setDuration(1400L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                JunkScanActivity.this.statusText.setAlpha(((Float)animator.getAnimatedValue()).floatValue() / 2.0F);
                JunkScanActivity.this.progressBar.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
                JunkScanActivity.this.junkList.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
            }
        });
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                JunkScanActivity.this.statusText.setVisibility(View.GONE);
                JunkScanActivity.this.progressBar.setVisibility(View.GONE);
                JunkScanActivity.this.junkList.setVisibility(View.GONE);
            }
        });
        this.hideAnimator.start();
    }

    /**
     * Does nothing if the color equals the last one applied. Otherwise it recolors the status text
     * and tints the layer with id 16908301 inside the progress drawable, which is cast to
     * LayerDrawable.
     */
    private void setProgressColor(int color) {
        if(color != this.progressColor) {
            this.statusText.setTextColor(color);
            ((LayerDrawable)this.progressBar.getProgressDrawable()).findDrawableByLayerId(16908301).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            this.progressColor = color;
        }

    }

    /**
     * Listeners are removed before cancel(), because cancel() fires onAnimationEnd; without this
     * step, cancelling hideAnimator would still hide the views.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if(animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }

    }

    /**
     * Ignores paths the adapter already holds and empty paths, then scrolls to position 0 so the
     * newest entry is visible.
     */
    private void addJunkItem(String path) {
        if(!this.junkAdapter.containsItem(path) && !TextUtils.isEmpty(path)) {
            this.junkAdapter.addItem(path);
            this.junkList.scrollToPosition(0);
        }

    }

    private void updateSize(final boolean finished, final long targetSize) {
        // Intermediate updates are staggered; the final one runs at once and drops pending ones
        long delay = finished?0L:(long)(300 * this.delayStep++);
        if(finished) {
            // Clears every pending runnable on uiHandler, not only queued size updates, so no
            // older staggered update can run after the final one.
            this.uiHandler.removeCallbacksAndMessages((Object)null);
        }

        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the previous size animation so only one animation writes displayedSize at
                // a time.
                if(JunkScanActivity.this.sizeAnimator != null) {
                    JunkScanActivity.this.sizeAnimator.cancel();
                    JunkScanActivity.this.sizeAnimator.removeAllUpdateListeners();
                }

                // Animates from the currently shown size to the target through LongEvaluator,
                // keeping the value a long.
                JunkScanActivity.this.sizeAnimator = ValueAnimator.ofObject(new LongEvaluator(), new Object[]{Long.valueOf(JunkScanActivity.this.displayedSize), Long.valueOf(targetSize)});
                JunkScanActivity.this.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        JunkScanActivity.this.displayedSize = ((Long)animator.getAnimatedValue()).longValue();
                        FileSizeFormatter formatter = new FileSizeFormatter(JunkScanActivity.this.displayedSize);
                        JunkScanActivity.this.sizeValueText.setText(formatter.sizeValue);
                        JunkScanActivity.this.sizeUnitText.setText(formatter.sizeUnit);
                        JunkScanActivity.this.firstCountText.setText(formatter.sizeValue);
                        JunkScanActivity.this.secondCountText.setText(formatter.sizeUnit);
                        // Escalates the color tier as the shown size passes thresholds: above
                        // 73400320 it is high, above 10485760 it is medium, and at or below
                        // 10485760 the colors are left unchanged. For example, 20000000 selects
                        // the medium tier.
                        if(JunkScanActivity.this.displayedSize > 73400320L) {
                            JunkScanActivity.this.radarCircle.setTargetColor(JunkCleanUtils.COLOR_HIGH);
                            JunkScanActivity.this.setProgressColor(DimensionUtils.getColor(R.color.rq));
                        } else if(JunkScanActivity.this.displayedSize > 10485760L) {
                            JunkScanActivity.this.radarCircle.setTargetColor(JunkCleanUtils.COLOR_MEDIUM);
                            JunkScanActivity.this.setProgressColor(DimensionUtils.getColor(R.color.rr));
                        }

                    }
                });
                // Only the final animation gets an end listener, so animationEnded becomes true
                // only after the result size has been fully shown.
                if(finished) {
                    JunkScanActivity.this.sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            JunkScanActivity.this.animationEnded = true;
                        }
                    });
                }

                JunkScanActivity.this.sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The final animation runs 1500 ms; intermediate ones run 5000 ms and are usually
                // replaced before they finish.
                JunkScanActivity.this.sizeAnimator.setDuration(finished?1500L:5000L).start();
            }
        }, delay);
    }

    /**
     * Sets the radar to check on every sweep cycle whether the result can be shown, sizes its gray
     * ring spread, and starts the sweep.
     */
    private void startRadarScan() {
        AutopilotLogger.logTopicEvent("topic-70304wsps", "clean_scan_started");
        this.radarCircle.setScanListener(new RadarScanCircle.ScanListener() {
            @Override
            public void onScanCycle() {
                // Both flags must be set, so the result appears at the first cycle boundary after
                // the data has arrived and the final size animation has ended.
                if(JunkScanActivity.this.scanDataReady && JunkScanActivity.this.animationEnded) {
                    JunkScanActivity.this.radarCircle.fadeOut();
                    JunkScanActivity.this.showResult();
                }

            }
        });
        // The spread is the smaller of 15% of the screen width and the gap between the circle's
        // bottom and the status text's top. For example, width 1080 gives 162; with a gap of 120,
        // the spread is 120.
        float diffusion = Math.min(DimensionUtils.getScreenWidth() * 0.15F, (float)(this.statusText.getTop() - this.radarCircle.getTop() - this.radarCircle.getHeight()));
        this.radarCircle.setDistanceGrayRingDiffusion(diffusion);
        this.radarCircle.startScan();
    }

    private void showResult() {
        // When hidden, the activity finishes with no animation and opens neither the done page nor
        // the detail screen.
        if(!this.activityVisible) {
            this.finish();
        } else {
            // Reads the total from the scanner singleton rather than displayedSize, so the
            // background color reflects the actual result.
            long totalSize = JunkScanner2.getInstance().getJunkResult().getScanResult().getTotalSize();
            this.resultView.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
            // The reveal is centered horizontally, at half the radar circle's height above the
            // result view's bottom, and grows from radius 0 to the circle's width.
            Animator revealAnimator = CircularRevealAnimators.createCircularReveal(this.resultView, this.resultView.getWidth() / 2, this.resultView.getHeight() - this.radarCircle.getHeight() / 2, 0.0F, (float)this.radarCircle.getWidth(), 2);
            if(totalSize == 0L) {
                // Nothing to clean: reveal, then go straight to the done page
                revealAnimator.setDuration(10000L).setInterpolator(new JunkScanActivity.CosineEaseInterpolator(0.045F, 0.0375F));
                this.resultView.setVisibility(View.VISIBLE);
                revealAnimator.start();
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.startDonePage(JunkScanActivity.this, "JunkClean", JunkScanActivity.this.getString(R.string.hm), JunkScanActivity.this.getString(R.string.a08), "");
                        JunkScanActivity.this.finish();
                    }
                }, 1025L);
                // Records a zero-size clean and marks the session as cleaned, since there is
                // nothing to hand to the detail screen.
                CleanPrefs.setLastCleanJunkSize(0L);
                CleanPrefs.setCleanValidInCurrentSession(true);
                CleanPrefs.setRealCleanInCurrentSession(true);
                CleanPrefs.setRealCleanTime();
            } else {
                // The ramp fraction over 1400 ms is 450 ms and the tail is 375 ms. The reveal
                // therefore holds at half from 450 ms to 1025 ms and completes in the same 375 ms
                // window in which overlayAnimator runs (1025 ms delay plus 375 ms).
                revealAnimator.setDuration(1400L).setInterpolator(new JunkScanActivity.CosineEaseInterpolator(0.32142857F, 0.26785713F));
                final int sizeNumberTargetBottom = this.getResources().getDimensionPixelSize(R.dimen.la);
                final int sizeNumberTargetRight = this.getResources().getDimensionPixelSize(R.dimen.lb);
                final int firstCountTargetBottom = this.getResources().getDimensionPixelSize(R.dimen.l9);
                final int secondCountTargetBottom = this.getResources().getDimensionPixelSize(R.dimen.l_);
                final int countTargetLeft = this.getResources().getDimensionPixelSize(R.dimen.ld);
                // Each offset measures the distance from a view's bottom or right edge to the icon
                // container's edge. The fractional terms correct for the scale applied to the two
                // count texts.
                final int sizeNumberBottomOffset = this.iconContainer.getHeight() - this.sizeNumberText.getBottom();
                final int sizeNumberRightOffset = this.iconContainer.getWidth() - this.sizeNumberText.getRight();
                final int firstCountBottomOffset = (int)((float)this.iconContainer.getHeight() - (float)this.firstCountText.getBottom() + (float)this.firstCountText.getHeight() * 0.135F);
                final int secondCountBottomOffset = (int)((float)this.iconContainer.getHeight() - (float)this.secondCountText.getBottom() + (float)this.secondCountText.getHeight() * 0.1F);
                final int secondCountLeft = (int)((float)this.secondCountText.getLeft() + (float)this.secondCountText.getWidth() * 0.1F + (float)this.firstCountText.getWidth() * 0.27F);
                final int firstCountLeft = (int)((float)this.firstCountText.getLeft() + (float)this.firstCountText.getWidth() * 0.135F);
                // Moves the overlay up by the result view's height, less the R.dimen.k_ size and
                // the status bar height, starting at 1025 ms.
                ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(this.overlayView, "translationY", new float[]{0.0F, (float)DimensionUtils.getDimensionPixels(R.dimen.k_) - (float)this.resultView.getHeight() + (float)this.getStatusBarHeight()});
                overlayAnimator.setInterpolator(new SmoothInterpolator());
                overlayAnimator.setDuration(375L).setStartDelay(1025L);
                overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = animator.getAnimatedFraction();
                        // By the end, the first count text shrinks to 0.73 and the second to 0.8.
                        JunkScanActivity.this.firstCountText.setScaleX(1.0F - 0.27F * fraction);
                        JunkScanActivity.this.firstCountText.setScaleY(1.0F - 0.27F * fraction);
                        JunkScanActivity.this.secondCountText.setScaleX(1.0F - 0.2F * fraction);
                        JunkScanActivity.this.secondCountText.setScaleY(1.0F - 0.2F * fraction);
                        // Each translation is (offset - target) * fraction, so at fraction 1 the
                        // view's edge sits at the target distance from the container's edge.
                        JunkScanActivity.this.sizeNumberText.setTranslationX((float)(sizeNumberRightOffset - sizeNumberTargetRight) * fraction);
                        JunkScanActivity.this.sizeNumberText.setTranslationY((float)(sizeNumberBottomOffset - sizeNumberTargetBottom) * fraction);
                        JunkScanActivity.this.firstCountText.setTranslationY((float)(firstCountBottomOffset - firstCountTargetBottom) * fraction);
                        JunkScanActivity.this.firstCountText.setTranslationX((float)(countTargetLeft - firstCountLeft) * fraction);
                        JunkScanActivity.this.secondCountText.setTranslationY((float)(secondCountBottomOffset - secondCountTargetBottom) * fraction);
                        // The second text's target left is countTargetLeft plus the first text's
                        // width, so it ends just to the right of the first.
                        JunkScanActivity.this.secondCountText.setTranslationX((float)(countTargetLeft + JunkScanActivity.this.firstCountText.getWidth() - secondCountLeft) * fraction);
                        // The bottom toolbar moves by the negated overlay value, mirroring the
                        // overlay's movement in the opposite direction.
                        JunkScanActivity.this.bottomToolbar.setTranslationY(-((Float)animator.getAnimatedValue()).floatValue());
                    }
                });
                // Pulses the icon container and checkmark from 1 to 1.1 and back within 375 ms at
                // the start of the result set.
                ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(this.iconContainer, "scaleX", new float[]{1.0F, 1.1F, 1.0F});
                ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(this.iconContainer, "scaleY", new float[]{1.0F, 1.1F, 1.0F});
                ObjectAnimator checkmarkScaleX = ObjectAnimator.ofFloat(this.checkmarkView, "scaleX", new float[]{1.0F, 1.1F, 1.0F});
                ObjectAnimator checkmarkScaleY = ObjectAnimator.ofFloat(this.checkmarkView, "scaleY", new float[]{1.0F, 1.1F, 1.0F});
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.setDuration(375L).setInterpolator(new SmoothInterpolator());
                pulseSet.playTogether(new Animator[]{iconScaleX, iconScaleY, checkmarkScaleX, checkmarkScaleY});
                AnimatorSet resultSet = new AnimatorSet();
                resultSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The detail screen opens only if the activity is still visible. The
                        // activity finishes in both cases.
                        if(JunkScanActivity.this.activityVisible) {
                            JunkScanActivity.this.startActivity(new Intent(JunkScanActivity.this, JunkDetailActivity.class));
                            JunkScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
                        }

                        JunkScanActivity.this.finish();
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The result view becomes visible and the scan views begin fading as soon
                        // as the combined set starts.
                        JunkScanActivity.this.resultView.setVisibility(View.VISIBLE);
                        JunkScanActivity.this.fadeOutViews();
                    }
                });
                resultSet.playTogether(new Animator[]{revealAnimator, overlayAnimator, pulseSet});
                resultSet.start();
                // Hides the checkmark instantly at 450 ms, the moment the reveal reaches its half
                // plateau.
                this.checkmarkView.animate().setDuration(0L).alpha(0.0F).setStartDelay(450L).start();
            }
        }

    }

    /**
     * Over 375 ms, moves the header from circleStartOffset to 25 dp above it while it fades out,
     * and fades the top toolbar in. Afterwards the checkmark slides from the offset to its place
     * and fades in after a 100 ms delay.
     */
    private void playEnterAnimation() {
        ValueAnimator headerAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = animator.getAnimatedFraction();
                JunkScanActivity.this.headerView.setTranslationY(JunkScanActivity.this.circleStartOffset - (float) DimensionUtils.dpToPx(25) * fraction);
                JunkScanActivity.this.headerView.setAlpha(1.0F - fraction);
                JunkScanActivity.this.topToolbar.setAlpha(fraction);
            }
        });
        headerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator checkmarkAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
                checkmarkAnimator.setDuration(375L).setStartDelay(100L);
                checkmarkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float fraction = animator.getAnimatedFraction();
                        JunkScanActivity.this.checkmarkView.setTranslationY(JunkScanActivity.this.circleStartOffset * (1.0F - fraction));
                        JunkScanActivity.this.checkmarkView.setAlpha(fraction);
                    }
                });
                checkmarkAnimator.setInterpolator(new SmoothInterpolator());
                checkmarkAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                long totalStorage = StorageInfo.getTotalSpace();
                long usedStorage = totalStorage - StorageInfo.getFreeSpace();
                float usedRatio;
                // A non-positive total yields a ratio of 0 and avoids dividing by zero.
                if(totalStorage <= 0L) {
                    usedRatio = 0.0F;
                } else {
                    // Rounds the ratio to two decimals. For example, 37.5 of 64 gives 0.5859,
                    // which becomes 59/100 = 0.59. The "used" text is then total * 0.59, not the
                    // raw used figure.
                    usedRatio = (float)Math.round((float)usedStorage / (float)totalStorage * 100.0F) / 100.0F;
                }

                FileSizeFormatter usedFormatter = new FileSizeFormatter((long)((float)totalStorage * usedRatio));
                FileSizeFormatter totalFormatter = new FileSizeFormatter(totalStorage);
                JunkScanActivity.this.usageText.setText(usedFormatter.sizeText + "/" + totalFormatter.sizeText);
                JunkScanActivity.this.percentText.setText(String.valueOf(Math.round(100.0F * usedRatio)));
                JunkScanActivity.this.checkmarkView.setAlpha(0.0F);
                JunkScanActivity.this.radarCircle.startEnterAnimation(usedRatio, JunkCleanUtils.COLOR_LOW);
                JunkScanActivity.this.radarCircle.setEnterListener(new RadarScanCircle.EnterListener() {
                    @Override
                    public void onEnterEnd() {
                        // Scanning starts here only if permission is already granted; otherwise
                        // onFinish's granted callback starts it.
                        if(PermissionUtils.hasStoragePermission(JunkScanActivity.this)) {
                            JunkScanActivity.this.startScan();
                            JunkScanActivity.this.startRadarScan();
                        }

                    }

                    @Override
                    public void onEnterProgress(float progress) {
                        // Moves the circle from circleStartOffset to 0 as the enter progress goes
                        // from 0 to 1.
                        JunkScanActivity.this.radarCircle.setTranslationY((1.0F - progress) * JunkScanActivity.this.circleStartOffset);
                    }
                });
            }
        });
        headerAnimator.setInterpolator(new SmoothInterpolator());
        headerAnimator.setDuration(375L).start();
    }

    /**
     * Acts only when storage permission is missing: on grant it starts the scan and radar, and on
     * denial it finishes. With permission already present it does nothing, and the enter
     * animation's end starts scanning.
     */
    private void onFinish() {
        if(!PermissionUtils.hasStoragePermission(this)) {
            Runnable onGranted = new Runnable() {
                @Override
                public void run() {
                    JunkScanActivity.this.startScan();
                    JunkScanActivity.this.startRadarScan();
                }
            };
            Runnable onDenied = new Runnable() {
                @Override
                public void run() {
                    JunkScanActivity.this.finish();
                }
            };
            PermissionRequestController.getInstance().startStoragePermissionActivity(onGranted, onDenied, false, this.getString(R.string.ao1), this.getString(R.string.anz), "JunkClean");
        }

    }

    /**
     * Binds the views through initViews. onCreate uses headerView right after setContentView, so
     * this binding must have happened by then.
     */
    @Override
    protected void applyToolbarColor() {
        this.initViews();
        if(Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            if(Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, 44);
            }

            // From API 19 the root is padded by the status bar height, the overlay is pulled up by
            // the same amount with a negative top margin, and the result view is padded to match.
            this.rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            this.rootLayout.setClipToPadding(false);
            ((ViewGroup.MarginLayoutParams)this.overlayView.getLayoutParams()).setMargins(0, -StatusBarUtils.getStatusBarHeight(this), 0, 0);
            this.resultView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c6);
        this.onFinish();
        // The offset depends on headerView.getTop(), which is valid only after layout. The
        // listener removes itself so the setup and enter animation run once.
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < 16) {
                    JunkScanActivity.this.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    JunkScanActivity.this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Offset = kd + ke + intent margin (default 0) - header top + status bar height.
                // For example, 100 + 40 + 200 - 300 + 60 = 100 px below the laid-out position.
                JunkScanActivity.this.circleStartOffset = (float)DimensionUtils.getDimensionPixels(R.dimen.kd) + (float)DimensionUtils.getDimensionPixels(R.dimen.ke) + (float)JunkScanActivity.this.getIntent().getIntExtra("EXTRA_MAIN_CIRCLE_MARGIN_TOP", 0) - (float)JunkScanActivity.this.headerView.getTop() + (float)JunkScanActivity.this.getStatusBarHeight();
                JunkScanActivity.this.headerView.setTranslationY(JunkScanActivity.this.circleStartOffset);
                JunkScanActivity.this.radarCircle.setTranslationY(JunkScanActivity.this.circleStartOffset);
                JunkScanActivity.this.playEnterAnimation();
            }
        });
        DialogHelper.preloadAd("JunkClean");
        if(TextUtils.equals(this.getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            AnalyticsLogger.logEvent("Shortcut_Click", new String[]{"Type", "Clean"});
        }

        // A remote boolean flag, false by default, shows the view R.id.bq3 and logs its exposure.
        if(AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            this.findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops further scan callbacks. Clearing both handlers ends the 600
        // ms loop and any pending size update or done-page runnable.
        JunkScanner2.getInstance().removeListener(this.cleanListener);
        this.radarCircle.stopScan();
        this.cancelAnimator(this.progressAnimator);
        this.cancelAnimator(this.hideAnimator);
        this.cancelAnimator(this.sizeAnimator);
        this.uiHandler.removeCallbacksAndMessages((Object)null);
        this.handler2.removeCallbacksAndMessages((Object)null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the permission check when the activity is relaunched with a new intent.
        this.onFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes for item id 16908332; every id then reaches the superclass call.
        switch(item.getItemId()) {
            case 16908332:
                this.finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Window flag 128 is set in onResume and cleared here, so it is present only while the
        // activity is resumed.
        this.getWindow().clearFlags(128);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow().addFlags(128);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity visible for showResult and the result animation's end callback.
        this.activityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.activityVisible = false;
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the activity. Messages are
     * dropped once the activity is gone or finishing.
     */
    static class ScanHandler extends Handler {
        private WeakReference<JunkScanActivity> activityRef;

        ScanHandler(JunkScanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if(this.activityRef.get() != null && !((JunkScanActivity)this.activityRef.get()).isFinishing()) {
                JunkScanActivity activity = (JunkScanActivity)this.activityRef.get();
                switch(message.what) {
                    case 1000:
                        // Polls one queued path, or null when the queue is empty, which
                        // addJunkItem ignores as empty, then reschedules itself every 600 ms until
                        // message 1001 or onDestroy removes it.
                        activity.addJunkItem((String)activity.pendingPaths.poll());
                        this.sendEmptyMessageDelayed(1000, 600L);
                        break;
                    case 1001:
                        // Stops the feeding loop before marking the first item and sending the bar
                        // to 100 over 1500 ms.
                        this.removeMessages(1000);
                        activity.refreshFirstItem();
                        activity.animateProgress(100);
                }
            }

        }
    }

    /**
     * Eases 0 to 0.5 over the ramp fraction, holds at 0.5, then eases to 1 over the tail fraction,
     * so a reveal can pause halfway.
     */
    class CosineEaseInterpolator implements Interpolator {
        private float rampFraction;
        private float tailFraction;

        CosineEaseInterpolator(float rampFraction, float tailFraction) {
            this.rampFraction = rampFraction;
            this.tailFraction = tailFraction;
        }

        // Cosine ease up to a 0.5 plateau, then a cosine ease from 0.5 to 1 over the tail
        @Override
        public float getInterpolation(float input) {
            // Checks: input 0 gives cos(π)/4 + 0.25 = 0; input = ramp gives cos(2π)/4 + 0.25 =
            // 0.5; input = 1 - tail gives cos(π)/4 + 0.75 = 0.5; input 1 gives 1. Halfway through
            // the ramp the value is 0.25.
            return input < this.rampFraction?((float)(Math.cos((1.0F / this.rampFraction * input + 1.0F) * Math.PI) / 4.0) + 0.25F):(input < 1.0F - this.tailFraction?0.5F:((float)(Math.cos((1.0F / this.tailFraction * (input - 1.0F) + 2.0F) * Math.PI) / 4.0) + 0.75F));
        }
    }
}
