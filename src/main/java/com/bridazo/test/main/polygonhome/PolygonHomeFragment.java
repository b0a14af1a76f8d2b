/*
 * Drives a home screen fragment that shows a junk-scan polygon card, a boost card, a security card
 * and several tool shortcuts, and can swap the main content for a single native ad. On each
 * resume, messageHandler runs a chain of steps. Message 0 makes JunkController refresh the junk
 * card, which posts message 1 unless storage permission is missing or junk reaches 70 MB.
 * SecurityController then posts message 2 only when its prompt is already dismissed, and
 * BoostController updates the boost display. Scan progress from JunkScanner2 and MemoryScanManager
 * is animated through two ValueAnimatorHelper counters built in onCreateView. Ad loading is
 * limited by adShown and a per-day show count kept in MMKV, and views that depend on measured
 * sizes are placed after the first global layout.
 */
package com.bridazo.test.main.polygonhome;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MemoryScanManager;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.MemoryCleanHelper;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.FlipAnimation;
import com.drabevik.max.cleaner.booster.ValueAnimatorHelper;
import com.drabevik.max.cleaner.booster.CleanerHelper;
import com.drabevik.max.cleaner.booster.NormalBoostManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.drabevik.max.cleaner.booster.DateUtils;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.MemoryStats;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.BaseHomeFragment;
import com.bridazo.test.main.freeupspace.FreeUpSpaceActivity;
import com.bridazo.test.main.polygonhome.view.PolygonDiscolorationView;
import com.bridazo.test.main.polygonhome.view.PolygonHomeDiscolorationBgView;
import com.bridazo.test.main.polygonhome.view.WhitePolygonView;
import com.bridazo.test.module.advancedcleaning.AdvancedCleaningActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.view.LottieView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * hostActivity is assigned in onAttach and used throughout, so the methods here assume the
 * fragment is attached to an HSAppCompatActivity.
 */
public class PolygonHomeFragment extends BaseHomeFragment {
    /**
     * Assigned only inside messageHandler, just before the matching controller step runs.
     */
    private int currentPage;// 0: junk, 1: security, 2: boost

    /**
     * Holds the last value produced by startPulseAnimation; the polygon is scaled from it on every
     * animation frame.
     */
    private float scaleFactor = 1.0f;
    /**
     * Replaced by every startAlphaAnimation call; stopAlphaAnimation acts only on the most recent
     * instance.
     */
    private ValueAnimator alphaAnimator;
    /**
     * Counts the boost size up to its value and feeds showBoostTime; it stays null until
     * onCreateView runs, which is why onDestroy checks it.
     */
    private ValueAnimatorHelper timeCountdown;
    /**
     * Counts the scanned junk size up to its value and drives the scanning, found and complete
     * states through its listener built in onCreateView.
     */
    private ValueAnimatorHelper junkCountdown;

    private HSAppCompatActivity hostActivity;
    private WhitePolygonView whitePolygonView;
    private PolygonDiscolorationView junkCardView;
    private PolygonHomeDiscolorationBgView discolorationBgView;
    private LottieView rippleAnimView;
    private AppCompatImageView batterySaverCard;
    private AppCompatImageView cpuCoolerCard;
    private TextView timeText;
    private AppCompatImageView memoryIcon;
    private TextView securityStatusText;
    private ImageView topImage;
    private ImageView rippleImage;
    private View polygonView;
    private ImageView levelImage;
    private View boostCardView;
    private NativeAd2 mainAd;
    private RelativeLayout adContainer;
    private View mainContentView;
    private View scanningView;
    private View completeView;
    private View safeView;
    private View junkFoundView;
    private TextView scanSizeText;
    private TextView scanUnitText;
    private TextView resultContentText;
    /**
     * True from the moment an ad is placed in adContainer until the delayed teardown after a click
     * or close; while true, refresh and stopAnimation do not load another ad.
     */
    private boolean adShown;
    /**
     * topImage's top margin once alignRippleToJunk has added the boost card's screen Y; onSlide
     * scales this base value instead of the current margin, so repeated slides do not compound.
     */
    private int topMarginOffset;
    /**
     * Makes loadJunkInfo start at most one junk scan per fragment instance, because no shown code
     * sets it back to false.
     */
    private boolean junkLoadStarted;
    /**
     * Non-null only while a load is in flight; onAdFinished and onDestroy clear it, and loadMainAd
     * returns early while it is set.
     */
    private NativeAdLoader adLoader;
    /**
     * Inflated once in onCreateView and added to adContainer again for each received ad, using
     * adLayoutParams.
     */
    private View adCloseView;
    private RelativeLayout.LayoutParams adLayoutParams;
    /**
     * startAnimation sets it and onResume clears it, so a page-view event is skipped for the first
     * onResume (or visible hint) that follows a startAnimation call.
     */
    private boolean hasReportedView;
    /**
     * Lets refresh skip the first eligible ad check when no clean is valid in the current session;
     * every later check goes on to the daily count.
     */
    private boolean initialChecked;
    /**
     * Each message records the page and runs one controller step; a step posts the next message
     * itself, so the chain stops wherever a controller does not post.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    currentPage = 0;
                    junkController.refreshState();
                    break;
                case 1:
                    currentPage = 1;
                    securityController.showSecurityStatus();
                    break;
                case 2:
                    currentPage = 2;
                    boostController.updateBoostState();
            }
        }
    };

    /**
     * The three controllers share the fragment's views and messageHandler, and are only reached
     * through messages 0, 1 and 2 or through card clicks.
     */
    private JunkController junkController = new JunkController();
    private BoostController boostController = new BoostController();
    private SecurityController securityController = new SecurityController();

    /**
     * Decides the junk card state from the last real clean time, the cached JunkScanner2 result,
     * or a fresh scan; 73400320 bytes is the same 70 MB bound that getSizeLevel uses for level 2.
     */
    class JunkController {
        /**
         * Set when a scan's total goes past the 70 MB bound; saveJunkCleanTime reads it to decide
         * whether a click counts as cleaning an issue.
         */
        private boolean hasLargeJunk;

        /**
         * True when the last real clean happened today or a clean is valid in this session,
         * meaning the card should show the complete state rather than junk.
         */
        private boolean hasPendingJunk() {
            long cleanTime = CleanPrefs.getRealCleanTime();
            return DateUtils.isToday(cleanTime) || CleanPrefs.isCleanValidInCurrentSession();
        }

        /**
         * Runs from onResume only when storage permission is granted. A recent clean shows the
         * complete state at level 0. A valid cached scan shows either complete (size 0) or
         * junk-found with a blinking level image. An invalid cache leaves the card unchanged.
         */
        private void updateJunkState() {
            long lastTime = CleanPrefs.getRealCleanTime();
            if (DateUtils.isToday(lastTime) ||
                    CleanPrefs.isCleanValidInCurrentSession()) {
                showState(2);
                updateJunkLevel(0);
                // Only a clean that finished less than 60 000 ms ago goes on to the bookkeeping
                // below; older cleans stop after the card is updated.
                if (System.currentTimeMillis() - lastTime > 60 * 1000) {
                    return;
                }

                // Writes the clean time under this key only when it differs, so a single clean
                // time is recorded at most once.
                long lastShowTime = MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").getLong("PREF_KEY_JUNK_REAL_CLEAN_TIME_LAST_SHOW_JUNK_CLEAN_TOAST", 0);
                if (lastShowTime != lastTime) {
                    MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_JUNK_REAL_CLEAN_TIME_LAST_SHOW_JUNK_CLEAN_TOAST", lastTime);
                }
            } else if (JunkScanner2.getInstance().getJunkResult().isCacheValid()) {
                if (JunkScanner2.getInstance().getJunkResult().getScanSize() == 0) {
                    showState(2);
                    updateJunkLevel(0);
                    junkCountdown.cancel();
                } else {
                    showState(1);
                    updateResultText(1, JunkScanner2.getInstance().getJunkResult().getScanSize());
                    updateJunkLevel(JunkScanner2.getInstance().getJunkResult().getScanSize());

                    // The blink runs on levelImage until onPause calls stopAlphaAnimation.
                    startAlphaAnimation();
                    AnalyticsLogger.logEvent("mainpage_junkfound_viewed");
                }
            }
        }

        /**
         * Starts a JunkScanner2 scan with the ripple running and the level reset to 0; the
         * junkCountdown listener later picks the final state, stops the ripple and pulses the
         * polygon.
         */
        private void loadJunkInfo() {
            // A second call, for example from a later message 0 while the cache is still invalid,
            // would otherwise start an overlapping scan.
            if (junkLoadStarted) {
                return;
            }
            junkLoadStarted = true;

            updateJunkLevel(0);
            hasLargeJunk = false;
            startRipple();
            JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
                @Override
                public void onProgress(JunkScanner2.ScanProgress event) {
                    // Progress that arrives after the host activity has begun finishing is
                    // ignored, so no view is touched.
                    if (!hostActivity.isFinishing()) {
                        // Uses a strict greater-than here, while onResult treats a total of
                        // exactly 73400320 as large, so both agree only above the bound.
                        if (event.getTotalSize() > 73400320L) {
                            hasLargeJunk = true;
                        }
                        // The counter animates toward each new running total instead of jumping to
                        // it.
                        junkCountdown.animateTo(event.getTotalSize());
                    }
                }

                @Override
                public void onResult(JunkResult cache) {
                    long totalSize = cache.getScanSize();
                    // Sends the final size to the counter; its onEnd later reads the scanner's
                    // stored result to choose the card state.
                    junkCountdown.animateTo(totalSize);

                    // Example: a result of 52428800 bytes is under the bound, so the chain
                    // continues to security; a result of 104857600 bytes is large, and the chain
                    // stops at the junk card.
                    if (totalSize < 73400320L) {
                        hasLargeJunk = false;
                        // An empty result skips the counter animation and shows the complete state
                        // directly at level 0.
                        if (totalSize <= 0) {
                            junkCountdown.cancel();
                            showState(2);
                            updateJunkLevel(totalSize);
                        }
                        sendJunkMessage();
                    } else {
                        // The large-junk branch sends no message, so security and boost are not
                        // refreshed until the next message 0.
                        hasLargeJunk = true;

                        AnalyticsLogger.logEvent("MainPage_AnyIssue_Viewed");
                    }
                }
            });
            // Logged as soon as the scan starts, whatever the scan later finds.
            AnalyticsLogger.logEvent("mainpage_junkfound_viewed");
        }

        /**
         * Called from the junk card's click listener; the issue clean time is stored only if the
         * latest scan found more than 70 MB.
         */
        private void saveJunkCleanTime() {
            if (hasLargeJunk) {
                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_LAST_ISSUE_CLEAN_TIME", System.currentTimeMillis());
            }
        }

        /**
         * Posts rather than calling directly, so the security step runs in a later main-loop pass
         * after this step returns.
         */
        private void sendJunkMessage() {
            messageHandler.sendEmptyMessage(1);
        }

        /**
         * Entry point for message 0. Without storage permission it shows state -1 at level 1 and
         * stops the chain. A recent clean shows complete and moves on. A valid cache shows its
         * size and moves on only below 70 MB. Otherwise it starts a scan.
         */
        private void refreshState() {
            if (!PermissionUtils.hasStoragePermission(hostActivity)) {
                showState(-1);
                // 20971520 lies between 10485760 and 73400320, so getSizeLevel maps it to level 1
                // and the card takes the middle colour.
                updateJunkLevel(20971520L);
            } else if (hasPendingJunk()) {
                showState(2);
                updateJunkLevel(0);
                sendJunkMessage();
            } else if (JunkScanner2.getInstance().getJunkResult().isCacheValid()) {
                long junkSize = JunkScanner2.getInstance().getJunkResult().getScanSize();
                if (junkSize <= 0) {
                    showState(2);
                } else {
                    showState(1);
                    updateResultText(1, junkSize);
                }
                updateJunkLevel(junkSize);
                // Cached junk of 70 MB or more leaves the chain stopped here, matching the
                // large-junk branch of a live scan.
                if (junkSize < 73400320L) {
                    sendJunkMessage();
                }
            } else {
                // The scan path reaches message 1 itself, from onResult, when the final size is
                // under the bound.
                loadJunkInfo();
            }
        }
    }

    /**
     * Shows either nothing, a cached boost size, or a fresh memory scan on the boost card; before
     * Android O the size is drawn as text, from O on only memoryIcon is toggled.
     */
    class BoostController {
        private void hideTimeDisplay() {
            resetTimeDisplay();
        }

        /**
         * Entry point for message 2, the last step of the chain, so it posts nothing further.
         */
        private void updateBoostState() {
            if (NormalBoostProvider.isCleanValidInCurrentSession() || PowerBoostProvider.getCleanValidInCurrentSession()) {
                resetTimeDisplay();
            } else if (NormalBoostManager.getInstance().isScanFresh()) {
                // getCleanTime holds the byte total summed by the last scan's progress callbacks,
                // shown as a file size.
                showBoostTime(NormalBoostManager.getInstance().getCleanTime());
                AnalyticsLogger.logEvent("MainPage_AnyIssue_Viewed");
            } else {
                // start new scan and show results
                startBoost();
            }
        }

        /**
         * Resets the stored total, records used memory before cleaning, broadcasts the used
         * percentage inside this app's package, then starts a MemoryScanManager scan whose
         * callbacks fill the counter and the stored results.
         */
        private void startBoost() {
            NormalBoostManager.getInstance().setCleanTime(0);
            // Used memory is the manager's total memory minus currently available memory; for
            // example 4 000 000 000 total and 1 500 000 000 available store 2 500 000 000.
            NormalBoostProvider.setMemorySizeBeforeClean(NormalBoostManager.getInstance().getTotalMemory() - MemoryStats.getAvailableMemory());

            // Set boost progress value
            Intent intent = new Intent("notification_toggle.ACTION_BOOST_SCAN");
            // Example: a used ratio of 0.634 becomes 63.4 and rounds to 63.
            intent.putExtra("EXTRA_BOOST_SCAN_PERCENT", Math.round(NormalBoostManager.getInstance().getUsedRatio() * 100.0f));
            // Setting the package limits delivery of the broadcast to receivers in this
            // application.
            intent.setPackage(HSApplication.p().getPackageName());
            hostActivity.sendBroadcast(intent);

            MemoryScanManager.getInstance().setScanOptions(ScanOptions.create(false));
            MemoryScanManager.getInstance().startScan(new MemoryScanManager.AppCleanCallback() {
                // Running total for this scan only; each new startBoost creates a new callback
                // that starts again from 0.
                private long cleanedSize = 0;

                @Override
                public void onStarted() {
                    NormalBoostManager.getInstance().setLastScanTime(System.currentTimeMillis());
                    // Below O the size text is shown at 0 straight away, so the counter has a
                    // visible starting point.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        showBoostTime(0);
                    }
                }

                @Override
                public void onFailed(int progress, String message) {

                }

                @Override
                public void onProgressUpdated(int total, int current, HSAppMemory info) {
                    // Adds each app's size, so the counter and the stored total both reach the sum
                    // of all reported sizes; for example 30 000 000 plus 20 000 000 ends at 50 000
                    // 000.
                    cleanedSize += info.getSize();
                    timeCountdown.animateTo(cleanedSize);
                    NormalBoostManager.getInstance().setCleanTime(NormalBoostManager.getInstance().getCleanTime() + info.getSize());
                }

                @Override
                public void onSucceeded(List<HSAppMemory> result, long cleanSize) {
                    NormalBoostManager.getInstance().setResults(result);

                    // From O on, the icon appears only if the scan returned at least one app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && result != null && result.size() > 0) {
                        memoryIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            AnalyticsLogger.logEvent("MainPage_AnyIssue_Viewed");
        }
    }

    /**
     * Shows a fixed security prompt until the user has opened the security scan or a recent scan
     * exists, and in either of those cases forwards the chain to the boost step.
     */
    class SecurityController {
        private void showSecurityStatus() {
            // While the prompt is still shown, message 2 is never posted, so the boost step is
            // skipped on that pass.
            if (MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").getBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", false) || SecurityProvider.isRecentlyScanned(hostActivity)) {
                sendPageTwo();
            } else {
                // Picks the plural form for a quantity of 2 and passes 2 as the format argument.
                String s = hostActivity.getResources().getQuantityString(R.plurals.y, 2, 2);

                securityStatusText.setText(s);
                securityStatusText.setVisibility(View.VISIBLE);
            }
        }

        private void sendPageTwo() {
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Maps a junk size to a color level: under 10 MB is 0, under 70 MB is 1, otherwise 2.
     */
    public int getSizeLevel(long junkSize) {
        // Example: 20971520 is not under 10485760 but is under 73400320, so it returns 1; 0
        // returns 0 and 104857600 returns 2.
        if (junkSize < 10485760L) {
            return 0;
        }

        if (junkSize < 73400320L) {
            return 1;
        }

        return 2;
    }

    /**
     * Undoes showBoostTime: from O on it hides the icon, before O it stops the counter first so a
     * late update cannot show the text again.
     */
    private void resetTimeDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            memoryIcon.setVisibility(View.GONE);
        } else {
            timeCountdown.cancel();
            timeText.setText("");
            timeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the ripple over the junk card's vertical centre. Example: card top at 400 with height
     * 300 gives centre 550; a ripple 400 high gets translationY 350, so both centres line up. It
     * also pushes topImage down by the boost card's Y.
     */
    private void alignRippleToJunk() {
        int[] location = new int[2];
        junkCardView.getLocationInWindow(location);
        int junkHeight = junkCardView.getHeight();
        int junkCenterY = location[1] + (junkHeight / 2);

        int rippleHeight = rippleAnimView.getHeight();
        int rippleOffset = junkCenterY - (rippleHeight / 2);

        rippleAnimView.setTranslationY(rippleOffset);
        // rippleImage is moved by the centre value itself, not centred by its own height as the
        // Lottie view is.
        rippleImage.setTranslationY(junkCenterY);

        // The same array is reused; its Y now holds the boost card's screen position.
        boostCardView.getLocationOnScreen(location);
        ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) topImage.getLayoutParams();
        topLayoutParams.setMargins(topLayoutParams.leftMargin, topLayoutParams.topMargin + location[1], topLayoutParams.rightMargin, topLayoutParams.bottomMargin);
        topImage.setLayoutParams(topLayoutParams);

        // Read back after setLayoutParams so the stored base includes the added offset.
        topMarginOffset = ((ConstraintLayout.LayoutParams) topImage.getLayoutParams()).topMargin;
    }

    /**
     * Configures the activity's bottom sheet: the peek height leaves the polygon area uncovered,
     * and sliding shrinks the polygon and topImage's margin together.
     */
    private void setupBottomSheet() {
        View bottomSheetView = hostActivity.findViewById(R.id.azs);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
        final BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
        // Example: a container 1800 px high and a polygon view 1200 px high give a peek height of
        // 600 px.
        behavior.setPeekHeight(hostActivity.findViewById(R.id.bkh).getHeight() - hostActivity.findViewById(R.id.brj).getHeight());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Any upward slide hides both ripple views; only a return to the collapsed state
                // brings rippleImage back.
                if (slideOffset > 0) {
                    rippleAnimView.setVisibility(View.GONE);
                    rippleAnimView.playAnimation();
                    rippleImage.setVisibility(View.GONE);
                }
                // The pivot sits at the top centre, so the polygon shrinks toward its top edge
                // rather than its middle.
                polygonView.setPivotY(0);
                polygonView.setPivotX(polygonView.getWidth() / 2);
                polygonView.setScaleX(1 - slideOffset);
                polygonView.setScaleY(1 - slideOffset);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topImage.getLayoutParams();
                // Example: a base margin of 400 at slideOffset 0.25 becomes 300; the int cast
                // drops fractions, so 0.33 gives 268.
                params.setMargins(params.leftMargin, (int) (topMarginOffset * (1 - slideOffset)), params.rightMargin, params.bottomMargin);
                topImage.setLayoutParams(params);
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The ripple image stays hidden while the ad container is visible, matching the ad
                // code, which hides it when the ad flips in.
                if (BottomSheetBehavior.STATE_COLLAPSED == newState && adContainer.getVisibility() != View.VISIBLE) {
                    rippleImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Despite its name, the value is formatted with FileSizeFormatter as a size with its unit;
     * from O on the value is ignored and only the icon is shown.
     */
    private void showBoostTime(long time) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            memoryIcon.setVisibility(View.VISIBLE);
        } else {
            FileSizeFormatter formatter = new FileSizeFormatter(time);
            timeText.setText(formatter.sizeWithUnit);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    private void startPulseAnimation() {
        // One pass from 1.0 up to 1.05 and back down over 500 ms, run after a scan ends.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleFactor = (float) animation.getAnimatedValue();
                setPolygonScale(scaleFactor);
            }
        });

        animator.start();
    }

    private void startRipple() {
        // Starts the polygon's own animation and shows the looping Lottie ripple while a junk scan
        // runs.
        whitePolygonView.startAnimation();
        rippleAnimView.showAnimation(true);
        rippleAnimView.setVisibility(View.VISIBLE);
    }

    private void stopRipple() {
        whitePolygonView.stopAnimation();
        rippleAnimView.playAnimation();
        rippleAnimView.setVisibility(View.GONE);
    }

    private void startAlphaAnimation() {
        // Fades levelImage from 0 to 1 and back every 2000 ms, with no end; each call builds a new
        // animator.
        alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(Animation.INFINITE);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                levelImage.setAlpha((float) animation.getAnimatedValue());
            }
        });
        alphaAnimator.start();
    }

    private void stopAlphaAnimation() {
        if (alphaAnimator != null) {
            // Listeners are detached before cancelling, so levelImage keeps whatever alpha it had
            // when cancelled.
            alphaAnimator.removeAllUpdateListeners();
            alphaAnimator.cancel();
        }
    }

    private void updateJunkLevel(long size) {
        // The level is pushed to both polygon views and also picks levelImage's drawable; level 0
        // and any unexpected value use the default image.
        int level = getSizeLevel(size);
        junkCardView.setColorLevel(level);
        discolorationBgView.setColorLevel(level);
        switch (level) {
            case 1:
                levelImage.setImageResource(R.drawable.am7);
                break;
            case 2:
                levelImage.setImageResource(R.drawable.am6);
                break;
            default:
                levelImage.setImageResource(R.drawable.am5);
                break;
        }
    }

    private void shrinkPolygon() {
        // Pivot at the centre so the press shrinks the polygon evenly to 90% over 150 ms;
        // restorePolygon reverses it.
        polygonView.setPivotX(polygonView.getWidth() / 2);
        polygonView.setPivotY(polygonView.getHeight() / 2);
        polygonView.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(150L)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    private void restorePolygon() {
        polygonView.setPivotX(polygonView.getWidth() / 2);
        polygonView.setPivotY(polygonView.getHeight() / 2);
        polygonView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150L)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

    private void setPolygonScale(float scale) {
        polygonView.setScaleX(scale);
        polygonView.setScaleY(scale);
    }

    /**
     * State -1 shows scanningView, 0 safeView, 1 junkFoundView and 2 completeView; exactly one of
     * the four is visible afterwards, and any other value changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case -1:
                scanningView.setVisibility(View.VISIBLE);
                safeView.setVisibility(View.GONE);
                junkFoundView.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
                break;
            case 0:
                scanningView.setVisibility(View.GONE);
                safeView.setVisibility(View.VISIBLE);
                junkFoundView.setVisibility(View.GONE);
                completeView.setVisibility(View.GONE);
                break;
            case 1:
                scanningView.setVisibility(View.GONE);
                safeView.setVisibility(View.GONE);
                junkFoundView.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                break;
            case 2:
                scanningView.setVisibility(View.GONE);
                safeView.setVisibility(View.GONE);
                junkFoundView.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * State 0 fills the separate number and unit texts used while counting; state 1 writes the
     * size with its unit followed by a string resource into the result text; other states change
     * nothing.
     */
    private void updateResultText(int state, long size) {
        FileSizeFormatter formatter = new FileSizeFormatter(size);
        switch (state) {
            case 0:
                scanSizeText.setText(formatter.size);
                scanUnitText.setText(formatter.unit);
                break;
            case 1:
                String text = formatter.sizeWithUnit;
                resultContentText.setText(text + " " + hostActivity.getString(R.string.v5));
                break;
        }
    }

    /**
     * Flips viewOut away and, when that flip ends, flips viewIn in; the two animations run one
     * after the other, never at the same time.
     */
    private void crossFade(final View viewOut, final View viewIn) {
        // The flip depth scales with screen density: 120 dp at density 3.0 gives 360 px.
        final float depth = hostActivity.getResources().getDisplayMetrics().density * 120.0f;
        final FlipAnimation flipOut = new FlipAnimation(false, depth);
        flipOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewOut.setVisibility(View.INVISIBLE);
                viewIn.setVisibility(View.VISIBLE);

                FlipAnimation flipIn = new FlipAnimation(true, depth);
                viewIn.startAnimation(flipIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Hiding viewIn first means only viewOut is visible until the out-flip finishes.
        viewIn.setVisibility(View.INVISIBLE);
        viewOut.setVisibility(View.VISIBLE);
        viewOut.startAnimation(flipOut);
    }

    /**
     * 显示红点
     */
    private void updateBatterySaverCard() {
        // The red dot shows only when the remote flag is on (it defaults to false) and the battery
        // saver card has never been clicked; INVISIBLE keeps its layout space.
        boolean configEnable = ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Modules", "RedDot", "BatterySaver"});
        boolean cardClicked = MMKVStorage.getSingleProcess(getContext(), "optimizer_hot_tools_function_card").getBoolean("PREF_KEY_CARD_CLICKED_BATTERY_SAVER", false);
        int visibility = !configEnable || cardClicked ? View.INVISIBLE : View.VISIBLE;
        batterySaverCard.setVisibility(visibility);
    }

    /**
     * 显示红点
     */
    private void updateCpuCoolerCard() {
        // Same rule as the battery saver dot, using the CPU cooler flag and click key.
        boolean configEnable = ConfigHelper.getConfigBoolean(false, new String[]{"Application", "Modules", "RedDot", "CPUCooler"});
        boolean cardClicked = MMKVStorage.getSingleProcess(getContext(), "optimizer_hot_tools_function_card").getBoolean("PREF_KEY_CARD_CLICKED_CPU_COOLER", false);
        int visibility = !configEnable || cardClicked ? View.INVISIBLE : View.VISIBLE;
        cpuCoolerCard.setVisibility(visibility);
    }

    /**
     * Loads one native ad for the home placement, builds its view from a layout, flips the main
     * content out and the ad in, and bumps the stored daily show count; click and close both flip
     * back and release the ad after 1000 ms.
     */
    private void loadMainAd() {
        Logger.log("MAIN_ACTIVITY", "displayMainAd(), start");

        AnalyticsLogger.logEvent("MainPage_Display_MainAd_Start");
        AutopilotLogger.logTopicEvent("topic-741wh9p7p", "mainpage_ad_chance");

        // A load already in flight is not duplicated; the chance events above are still logged.
        if (adLoader != null) {
            Logger.log("MAIN_ACTIVITY", "displayMainAd(), loading");
            return;
        }

        AnalyticsLogger.logEvent("MainPage_ShouldShowAd");
        AdManager.activate("HomePage");

        adLoader = AdManager.createLoader("HomePage");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdFinished(PlacementError acbError) {
                // Cleared on both success and error, so the next refresh or stopAnimation may try
                // again.
                adLoader = null;
                if (acbError != null) {
                    AnalyticsLogger.logEvent("MainPage_Ad_Load_Finish", new String[]{"Result", "Error", "ErrorType", String.valueOf(acbError.getErrorCode())});
                } else {
                    AnalyticsLogger.logEvent("MainPage_Ad_Load_Finish", new String[]{"Result", "Success"});
                }
                Logger.log("MAIN_ACTIVITY", "onAdFinished(), acbError = " + acbError);
            }

            @Override
            public void onAdReceived(List<NativeAd2> list) {
                // An empty list or a detached fragment leaves the current screen as it is.
                if (list == null || list.isEmpty() || hostActivity == null) {
                    return;
                }

                NativeAdContainerView adContentView = new NativeAdContainerView(hostActivity);

                View adView = LayoutInflater.from(hostActivity).inflate(R.layout.lq, null);
                adContentView.setContentView(adView);

                adContentView.setAdTitleView((TextView) adView.findViewById(R.id.c8));
                adContentView.setAdBodyView((TextView) adView.findViewById(R.id.b9));

                AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.c0);
                // RGB_565 stores two bytes per pixel and has no alpha channel, halving memory
                // compared with ARGB_8888.
                primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                adContentView.setAdPrimaryView(primaryView);

                AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.bq);
                iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                adContentView.setAdIconView(iconView);

                adContentView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.bk));
                adContentView.setAdActionView(adView.findViewById(R.id.ba));

                // Releases a previously shown ad before replacing it, so at most one ad is held
                // here.
                if (mainAd != null) {
                    mainAd.release();
                }

                // Only the first ad of the list is shown; the rest are not used by this code.
                mainAd = list.get(0);
                mainAd.setListener(new NativeAd2.NativeAdListener2() {
                    @Override
                    public void onAdClicked() {
                        crossFade(adContainer, mainContentView);
                        rippleImage.setVisibility(View.VISIBLE);
                        // Teardown is posted on messageHandler, so onDestroy's
                        // removeCallbacksAndMessages also drops it if the fragment is destroyed
                        // within the delay.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adContainer.removeAllViews();
                                if (mainAd != null) {
                                    mainAd.release();
                                    mainAd = null;
                                }
                                adShown = false;
                            }
                        }, 1000);

                        AnalyticsLogger.logEvent("MainPage_Ad_Clicked");
                        AutopilotLogger.logTopicEvent("topic-741wh9p7p", "mainpage_ad_clicked");
                    }
                });

                // Clears any earlier ad and close button before adding the new pair.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adContentView);
                adContainer.addView(adCloseView, adLayoutParams);
                // The content view receives its LayoutParams from addView, so this lookup has to
                // come after it; centring it leaves the close button aligned to the right.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContentView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                // Flips from the main content to the ad and hides rippleImage so it does not sit
                // over the ad.
                crossFade(mainContentView, adContainer);
                rippleImage.setVisibility(View.GONE);
                AnalyticsLogger.logEvent("MainPage_Ad_Viewed");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "mainpage_ad_viewed");
                adContentView.reportAdViewed(mainAd);

                // Increments the stored count: 0 becomes 1 on the first ad of a day; refresh and
                // stopAnimation treat it as stale once the stored time is no longer today.
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").putInt("PREF_KEY_LAST_SHOW_AD_COUNT", MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").getInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0) + 1);
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").putLong("PREF_KEY_LAST_SHOW_AD_TIME", System.currentTimeMillis());

                adShown = true;
                AnalyticsLogger.logEvent("MainPage_Ad_Receiver");
                AutopilotLogger.logTopicEvent("topic-741wh9p7p", "mainpage_ad_viewed");
            }
        });
    }

    /**
     * Preloads the home placement, then, if no ad is shown and the page is visible, may load an ad
     * when fewer than one has been shown today.
     */
    @Override
    public void refresh() {
        AdManager.preload("HomePage");

        if (!adShown && getUserVisibleHint() && hostActivity != null) {
            // The first qualifying call without a session clean only sets the flag and returns, so
            // that call never loads an ad.
            if (!initialChecked && !CleanPrefs.isCleanValidInCurrentSession()) {
                initialChecked = true;
                return;
            }

            int times = 0;
            // The count is trusted only if the last ad was shown today; otherwise it is reset to
            // 0, making the limit a per-day cap.
            if (DateUtils.isToday(MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").getLong("PREF_KEY_LAST_SHOW_AD_TIME", 0))) {
                times = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").getInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
            } else {
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").putInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
            }

            // The chance time is written at most once per day.
            if (!DateUtils.isToday(MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").getLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", 0))) {
                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", System.currentTimeMillis());
            }

            if (times < 1) {
                loadMainAd();
            }
        }
    }

    /**
     * Becoming visible refreshes the status bar and, if the view is shown and no startAnimation
     * call preceded it, logs the page-view events.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            StatusBarUtils.updateStatusBar(getActivity());
            if (isVisible() && !hasReportedView) {
                AnalyticsLogger.logEvent("MainPage_Viewed", true, new String[]{"remind_type", "none"});
                AutopilotLogger.logTopicEvent("topic-1536126737466-652", "mainpage_viewed");
                AutopilotLogger.logTopicEvent("topic-1536118642491-651", "mainpage_viewed");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "main_page_viewed");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an HSAppCompatActivity throws ClassCastException here.
        hostActivity = (HSAppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tr, null);

        whitePolygonView = (WhitePolygonView) root.findViewById(R.id.brq);
        junkCardView = (PolygonDiscolorationView) root.findViewById(R.id.brf);
        levelImage = (ImageView) root.findViewById(R.id.brg);
        topImage = (ImageView) root.findViewById(R.id.brh);
        boostCardView = root.findViewById(R.id.bp8);
        discolorationBgView = (PolygonHomeDiscolorationBgView) root.findViewById(R.id.bk4);
        rippleAnimView = (LottieView) root.findViewById(R.id.bro);
        // The ripple loops from creation; startRipple and stopRipple only change its visibility
        // and playback afterwards.
        rippleAnimView.setLottiePath("lottie/polygon_home_ripple.json");
        rippleAnimView.playLooping();
        rippleImage = (ImageView) root.findViewById(R.id.bri);
        polygonView = root.findViewById(R.id.brj);
        mainContentView = root.findViewById(R.id.brp);

        scanningView = root.findViewById(R.id.brl);
        completeView = root.findViewById(R.id.brk);
        safeView = root.findViewById(R.id.brn);
        junkFoundView = root.findViewById(R.id.brm);
        scanSizeText = (TextView) root.findViewById(R.id.scan_size);
        scanUnitText = (TextView) root.findViewById(R.id.scan_unit);
        resultContentText = (TextView) root.findViewById(R.id.result_content);
        // The extra view is shown only when the current language code equals "en".
        if ("en".equals(LocaleUtils.getLanguage())) {
            root.findViewById(R.id.bb_).setVisibility(View.VISIBLE);
        }

        adContainer = (RelativeLayout) root.findViewById(R.id.ag8);
        // adLayoutParams pins the close button to the right edge, 20 dp below the top, and is
        // reused for every ad.
        adCloseView = LayoutInflater.from(hostActivity).inflate(R.layout.tw, null);
        adLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adLayoutParams.topMargin = DimensionUtils.dpToPx(hostActivity, 20);
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing follows the same flip-back and delayed teardown as an ad click, but logs
                // a dislike content value instead.
                crossFade(adContainer, mainContentView);
                rippleImage.setVisibility(View.VISIBLE);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.removeAllViews();
                        if (mainAd != null) {
                            mainAd.release();
                            mainAd = null;
                        }
                        adShown = false;
                    }
                }, 1000);

                AnalyticsLogger.logEvent("MainPage_Ad_Clicked", new String[]{"Content", "DisLick"});
            }
        });

        // The first install time is written only when the key is absent, so later launches never
        // overwrite it.
        if (!MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").containsKey("PREF_KEY_FIRST_INSTALL_TIME")) {
            MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_FIRST_INSTALL_TIME", System.currentTimeMillis());
        }

        // When the remote flag is on, the three card labels come from remote strings, each falling
        // back to its string resource.
        if (AutopilotConfig.getBooleanVariation("topic-1536126737466-652", "if_open", false)) {
            String str = AutopilotConfig.getStringVariation("topic-1536126737466-652", "boost_name", hostActivity.getString(R.string.w1));
            ((TextView) root.findViewById(R.id.bqa)).setText(str);

            str = AutopilotConfig.getStringVariation("topic-1536126737466-652", "security_name", hostActivity.getString(R.string.bg));
            ((TextView) root.findViewById(R.id.bqd)).setText(str);

            str = AutopilotConfig.getStringVariation("topic-1536126737466-652", "freeupspace_name", hostActivity.getString(R.string.rh));
            ((TextView) root.findViewById(R.id.bqc)).setText(str);
        }
        // Runs after the remote labels, so with advanced cleaning enabled this text wins for the
        // same view.
        if (CleanerHelper.isAdvancedCleaningEnabled()) {
            ((TextView) root.findViewById(R.id.bqc)).setText(hostActivity.getString(R.string.ak3));
        }

        junkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.setOriginName(hostActivity, "MainPage");
                CleanerNavigator.openJunkClean(hostActivity);
                // Called after the clean screen is opened; saveJunkCleanTime only writes when the
                // last scan was large.
                junkController.saveJunkCleanTime();
                AnalyticsLogger.logEvent("Junk_Clicked", new String[]{"type", "new"});
                AutopilotLogger.logTopicEvent("topic-1522653393695-126", "junk_clicked");
                AutopilotLogger.logTopicEvent("topic-1536126737466-652", "junk_clicked");
                MemoryCleanHelper.reportMemoryEvent("junk_clicked");
                AutopilotLogger.logTopicEvent("topic-741wh9p7p", "mainpage_junk_clicked");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "clean_button_clicked");
            }
        });
        // Returning false leaves the event unconsumed, so the click listener above still fires
        // after the press-scale effect.
        junkCardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shrinkPolygon();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        restorePolygon();
                        break;
                }

                return false;
            }
        });

        timeText = (TextView) root.findViewById(R.id.bkr);
        memoryIcon = (AppCompatImageView) root.findViewById(R.id.btb);
        securityStatusText = (TextView) root.findViewById(R.id.bkt);
        cpuCoolerCard = (AppCompatImageView) root.findViewById(R.id.btc);
        updateCpuCoolerCard();
        batterySaverCard = (AppCompatImageView) root.findViewById(R.id.bta);
        updateBatterySaverCard();

        boostCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.setOriginName(hostActivity, "MainPage");
                CleanerNavigator.openMemoryBoost(hostActivity);

                // Clears the boost display as soon as the user opens the boost screen.
                boostController.hideTimeDisplay();
                AnalyticsLogger.logEvent("Boost_Clicked", new String[]{"type", "new"});
                AutopilotLogger.logTopicEvent("topic-1536126737466-652", "boost_clicked");
                AutopilotLogger.logTopicEvent("topic-7062q8agc", "boost_clicked");
                MemoryCleanHelper.reportMemoryEvent("boost_clicked");
                AutopilotLogger.logTopicEvent("topic-6zapuemzd", "boost_clicked");
                AutopilotLogger.logTopicEvent("topic-779tlhj5w", "boost_main_started");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "boost_button_clicked");
            }
        });
        root.findViewById(R.id.bpa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this flag makes showSecurityStatus forward to the boost step on later
                // passes, and makes onResume hide the prompt.
                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", true);
                securityStatusText.setVisibility(View.GONE);

                CleanerNavigator.setOriginName(hostActivity, "MainPage");
                CleanerNavigator.openSecurityScan(hostActivity);
                AutopilotLogger.logTopicEvent("topic-1531462444753-423", "security_click");
                AnalyticsLogger.logEvent("Security_Clicked", new String[]{"type", "new"});
                AutopilotLogger.logTopicEvent("topic-1536126737466-652", "security_clicked");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "virus_button_clicked");
            }
        });

        root.findViewById(R.id.bp9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openCpuCooler(hostActivity);
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "cpu_button_clicked");
            }
        });
        root.findViewById(R.id.bp7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openBatterySaver(hostActivity);
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "battery_button_clicked");
            }
        });
        root.findViewById(R.id.bp_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (CleanerHelper.isAdvancedCleaningEnabled()) {
                    intent = new Intent(hostActivity, AdvancedCleaningActivity.class);
                    AnalyticsLogger.logEvent("AdvancedCleaning_Clicked");
                    AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "advanced_cleaning_clicked");
                } else {
                    intent = new Intent(hostActivity, FreeUpSpaceActivity.class);
                }
                if (currentPage == 3) {
                    intent.putExtra("EXTRA_NEED_UPDATE", true);
                }
                startActivity(intent);

                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_FREE_UP_SPACE_CLICKED_TIME", System.currentTimeMillis());
                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putBoolean("PREF_KEY_CLEAN_WHATS_APP_CLICKED", true);
                AnalyticsLogger.logEvent("GetSpace_Clicked");

                AutopilotLogger.logTopicEvent("topic-1536126737466-652", "freeupspace_clicked");
                AutopilotLogger.logTopicEvent("topic-1533107908526-511", "getspace_clicked");
                AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "space_button_clicked");
            }
        });

        // Each update redraws the boost size from the animated value; start and end do nothing.
        timeCountdown = new ValueAnimatorHelper(3000, new ValueAnimatorHelper.AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUpdate(long value) {
                showBoostTime(value);
            }

            @Override
            public void onEnd(int cleaned) {
            }
        });
        // Drives the junk card during a scan: start shows the safe view with 0, each update shows
        // the running size and colour level, and end settles on the final state.
        junkCountdown = new ValueAnimatorHelper(3000, new ValueAnimatorHelper.AnimationListener() {
            @Override
            public void onStart() {
                // The number text is reset to 0 so a previous scan's figure is not shown while
                // counting restarts.
                showState(0);
                updateResultText(0, 0);
            }

            @Override
            public void onUpdate(long value) {
                updateResultText(0, value);
                updateJunkLevel(value);
            }

            @Override
            public void onEnd(int cleaned) {
                // Reads the scanner's final stored size, not the animated value, so the end state
                // matches the cached result.
                long value = JunkScanner2.getInstance().getJunkResult().getScanSize();
                if (value <= 0) {
                    showState(2);
                } else {
                    showState(1);
                    updateResultText(1, value);
                }
                updateJunkLevel(value);
                stopRipple();
                startPulseAnimation();
                // The blink starts only when junk remains; an empty scan ends on the complete
                // state without it.
                if (value > 0) {
                    startAlphaAnimation();
                }
            }
        });

        AutopilotConfig.getStringVariation("topic-7062q8agc", "test", "0");
        // Positions and heights are 0 before the first layout, so alignment and bottom-sheet setup
        // wait for it.
        junkCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so alignRippleToJunk's margin increase is
                // applied only once.
                junkCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                alignRippleToJunk();
                setupBottomSheet();
            }
        });

        return root;
    }

    /**
     * Cancels everything that could call back into views: posted messages and runnables, both
     * counters, an in-flight ad load and the held ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, including a delayed ad
        // teardown.
        messageHandler.removeCallbacksAndMessages(null);
        if (junkCountdown != null) {
            junkCountdown.cancel();
        }
        if (timeCountdown != null) {
            timeCountdown.cancel();
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
            AnalyticsLogger.logEvent("MainPage_Ad_Load_Canceled");
        }

        if (mainAd != null) {
            mainAd.release();
            mainAd = null;
        }
    }

    /**
     * Stops the scan ripple and the level blink so neither keeps running in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRipple();
        stopAlphaAnimation();
        // Dropping the page messages stops the junk→security→boost chain while paused; onResume
        // restarts it from message 0.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    /**
     * Logs a page view unless startAnimation preceded it, refreshes the junk card when permitted,
     * hides the security prompt and boost display when they no longer apply, then restarts the
     * page chain from message 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !hasReportedView) {
            AnalyticsLogger.logEvent("MainPage_Viewed", true, new String[]{"remind_type", "none"});
            AutopilotLogger.logTopicEvent("topic-1536126737466-652", "mainpage_viewed");
            AutopilotLogger.logTopicEvent("topic-1536118642491-651", "mainpage_viewed");
            AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "main_page_viewed");
            AutopilotLogger.logTopicEvent("topic-l-787wmvr95", "main_page_viewed");
        }
        // Cleared after the check, so the suppression by startAnimation applies to a single resume
        // only.
        hasReportedView = false;

        // Without permission the card is set later by refreshState through message 0, which shows
        // state -1.
        if (PermissionUtils.hasStoragePermission(hostActivity)) {
            junkController.updateJunkState();
        }

        if (MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").getBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", false) || SecurityProvider.isRecentlyScanned(hostActivity)) {
            securityStatusText.setVisibility(View.GONE);
        }

        if (NormalBoostProvider.isCleanValidInCurrentSession() || PowerBoostProvider.getCleanValidInCurrentSession()) {
            resetTimeDisplay();
        }

        // Starts the chain; onPause removed any leftover messages, so each resume runs it from the
        // junk step.
        messageHandler.sendEmptyMessage(0);
        if (adContainer.getVisibility() != View.VISIBLE) {
            rippleImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks that the next page-view log should be skipped.
     */
    @Override
    public void startAnimation() {
        hasReportedView = true;
    }

    /**
     * Ad loading here requires the junk side to be settled: a clean today, a session clean, or a
     * valid cached scan under 70 MB; because && binds tighter than ||, the size limit applies only
     * to the cached-scan case.
     */
    @Override
    public void stopAnimation() {
        // show main ad
        if (!adShown && getUserVisibleHint() && hostActivity != null &&
                (DateUtils.isToday(CleanPrefs.getRealCleanTime()) || CleanPrefs.isCleanValidInCurrentSession() ||
                        JunkScanner2.getInstance().getJunkResult().isCacheValid() && JunkScanner2.getInstance().getJunkResult().getScanSize() < 73400320L)) {
            // Same daily count handling as refresh, but the limit comes from a remote value.
            int times = 0;
            if (DateUtils.isToday(MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").getLong("PREF_KEY_LAST_SHOW_AD_TIME", 0))) {
                times = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").getInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
            } else {
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_main").putInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
            }

            if (!DateUtils.isToday(MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").getLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", 0))) {
                MMKVStorage.getSingleProcess(hostActivity, "optimizer_main").putLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", System.currentTimeMillis());
            }

            // The remote limit defaults to 1.0; example: one ad shown today gives 1 < 1.0, which
            // is false, so no ad loads, while a limit of 2.0 would allow another.
            if (times < AutopilotConfig.getDoubleVariation("topic-741wh9p7p", "mainpage_ads_number", 1.0)) {
                loadMainAd();
            }
        }
    }
}
