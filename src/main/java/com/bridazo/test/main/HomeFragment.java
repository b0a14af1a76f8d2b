/*
 * Runs the home page: it shows junk, memory and security status, starts a full scan, and places a
 * native ad card. onAttach stores the activity. onCreateView then loads the saved full-scan
 * result, finds the views and builds the two value animators that the helper classes later drive.
 * Each onResume may show a one-time full-scan prompt; if it does not, refreshScanState either
 * redraws the saved full-scan result or starts a chain of checks through messageHandler, running
 * junk, then security, then boost, with each step deciding whether the next one runs. Full-scan
 * numbers, ad counts and click flags live in the "optimizer_main" preference store, so they carry
 * across sessions.
 */
package com.bridazo.test.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AdError;
import com.drabevik.max.cleaner.booster.AdLoader;
import com.drabevik.max.cleaner.booster.CleanerHelper;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.AppLog;
import com.drabevik.max.cleaner.booster.BoostScanOptions;
import com.drabevik.max.cleaner.booster.DisplayUtils;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.FeatureLogger;
import com.drabevik.max.cleaner.booster.FlipAnimation;
import com.drabevik.max.cleaner.booster.FullScanPrefs;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.MemoryBoostCache;
import com.drabevik.max.cleaner.booster.MemoryScanner;
import com.drabevik.max.cleaner.booster.MemoryUtils;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityIssueStore;
import com.drabevik.max.cleaner.booster.SessionManager;
import com.drabevik.max.cleaner.booster.SizeFormatter;
import com.drabevik.max.cleaner.booster.SpanUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.StorageUtils;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.drabevik.max.cleaner.booster.DateUtils;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.drabevik.max.cleaner.booster.TopicConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ValueAnimatorHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.freeupspace.FreeUpSpaceActivity;
import com.bridazo.test.main.view.MainAnimationView;
import com.bridazo.test.module.advancedcleaning.AdvancedCleaningActivity;
import com.bridazo.test.module.fullscan.FullScanRippleView;
import com.bridazo.test.module.fullscan.FullScanView;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Several fields are public because FullScanView gets this fragment through setHomeFragment and
 * may reach them from outside.
 */
public class HomeFragment extends BaseHomeFragment {
    public FullScanView fullScanView;

    private RelativeLayout rootLayout;
    private RelativeLayout adHolder;
    private RelativeLayout adContainer;
    private TextView securityBadgeText;
    /**
     * Built in onCreateView with a 3000 ms duration; each animated value goes to showMemoryText,
     * so it must exist before any helper calls animateTo.
     */
    private ValueAnimatorHelper memoryTimer;
    /**
     * Also built in onCreateView; each animated value goes to showJunkSize, and an end code of 1
     * resumes mainAnimationView.
     */
    private ValueAnimatorHelper junkTimer;
    /**
     * Non-null only while an ad load is running; displayMainAd will not start a second load until
     * onAdFinished clears it.
     */
    private AdLoader adLoader;

    /**
     * Built once in onCreateView and added to adHolder again each time an ad is shown, pinning the
     * close view to the top right with a 20 dp top margin.
     */
    private RelativeLayout.LayoutParams adCloseLayoutParams;
    private View adCloseView;
    private TextView memoryText;
    private TextView junkSummaryText;
    private TextView junkSizeText;
    private TextView junkDetailText;
    private View cleanButton;
    public View boostButton;
    public View virusButton;
    private AppCompatImageView issueIcon;
    public FullScanRippleView junkRipple;
    public FullScanRippleView boostRipple;
    /**
     * Lets refresh skip its first call when no clean is valid in the current session, so the first
     * visit shows no ad.
     */
    private boolean hasFirstChecked;
    /**
     * Set by startAnimation and cleared in onResume; while true, the "viewed" analytics events are
     * not sent.
     */
    private boolean isPaused;
    public Toolbar toolbar;
    public View contentContainer;
    public MainAnimationView mainAnimationView;
    public AppDialog exitDialog;
    /**
     * Makes loadJunkData start at most one junk scan per fragment instance.
     */
    private boolean junkInitialized;
    /**
     * True from the moment an ad is placed until the delayed cleanup after a close or click;
     * refresh and stopAnimation will not load another ad while it is set.
     */
    private boolean adShowing;
    /**
     * The ad now on screen. It is released before a new one replaces it, in the delayed cleanup
     * after close or click, and in onDestroy.
     */
    private NativeAd2 nativeAd;
    /**
     * Records which step of the check chain messageHandler last ran (0, 1 or 2).
     */
    private int lastScanState;
    /**
     * Set when onSessionEnd opens the storage-permission screen, so the onResume that follows on
     * return skips the prompt and refresh once.
     */
    public boolean waitingForAccess = false;
    /**
     * In-memory copy of the saved full-scan result. loadScanResult fills it, onResultsReady
     * overwrites it, and refreshScanState zeroes parts that a later clean made stale.
     */
    ScanResult scanResult = new ScanResult();
    /**
     * Number of new sessions for which the saved full-scan result is still shown. onResultsReady
     * sets it to 3, and refreshScanState lowers it by one per new session, never below 0. For
     * example 3 becomes 0 after three new sessions, and then the per-feature checks take over.
     */
    int scanValidity;
    /**
     * Session id for which scanValidity was last lowered; -1 until the first store, so the first
     * refreshScanState always counts as a new session.
     */
    int lastSessionId;

    // Checks run in a chain: 0 = junk, 1 = security, 2 = boost
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Step 0 can send 1 through showJunkState, and step 1 sends 2 only when the security
            // check is already satisfied. So the chain stops early when there is a junk warning or
            // a security badge to show.
            switch (msg.what) {
                case 0:
                    lastScanState = 0;
                    junkHelper.checkJunkState();
                    break;
                case 1:
                    lastScanState = 1;
                    securityHelper.updateSecurityText();
                    break;
                case 2:
                    lastScanState = 2;
                    boostHelper.updateBoostStatus();
                    break;
            }
        }
    };
    private JunkHelper junkHelper = new JunkHelper();
    private BoostHelper boostHelper = new BoostHelper();
    private SecurityHelper securityHelper = new SecurityHelper();
    private HSAppCompatActivity activity;
    public AppDialog fullScanAlertDialog;

    /**
     * Decides what the junk summary text and the level of mainAnimationView show, and whether the
     * chain may move on to security.
     */
    class JunkHelper {
        /**
         * True once a scan total goes past 70 MiB (73,400,320 bytes); onJunkCleaned then records
         * the time the issue was cleaned.
         */
        private boolean issueFound;

        private JunkHelper() {
        }

        /**
         * True when the last real clean is dated today or a clean is still valid in this session;
         * checkJunkState treats true as "no scan needed" and moves on.
         */
        private boolean hasJunk() {
            return DateUtils.isToday(CleanPrefs.getRealCleanTime()) || CleanPrefs.isCleanValidInCurrentSession();
        }

        @SuppressWarnings("ConstantConditions")
        private void refreshJunkView() {
            long cleanTime = CleanPrefs.getRealCleanTime();
            if (DateUtils.isToday(cleanTime) || CleanPrefs.isCleanValidInCurrentSession()) {
                // The cleaned message needs three things: the clean ran within the last 60,000 ms,
                // its time differs from the one saved when this message last appeared, and
                // something was freed. Saving cleanTime on the next line makes each clean show it
                // only once. For example, a clean at T seen at T+30 s shows the message; a later
                // refresh finds T already saved and shows storage use instead.
                if (System.currentTimeMillis() - cleanTime <= 60 * 1000 && PreferenceStore.getSingleProcess(activity, "optimizer_main").getLong("PREF_KEY_JUNK_REAL_CLEAN_TIME_LAST_SHOW_JUNK_CLEAN_TOAST", 0) != cleanTime && CleanPrefs.getLastCleanJunkSize() > 0) {
                    PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_JUNK_REAL_CLEAN_TIME_LAST_SHOW_JUNK_CLEAN_TOAST", cleanTime);
                    SizeFormatter sizeFormatter = new SizeFormatter(CleanPrefs.getLastCleanJunkSize());
                    junkSummaryText.setText(activity.getString(R.string.v7, sizeFormatter.sizeText));
                    junkSummaryText.setClickable(false);
                    mainAnimationView.updateLevel(0, false);
                } else {
                    // Used space is total minus free; with 64 GB total and 20 GB free the text
                    // reads 44 GB/64 GB.
                    long junkSize = StorageUtils.getTotalSpace();
                    mainAnimationView.updateLevel(0, false);
                    showJunkProgress(junkSize, junkSize - StorageUtils.getFreeSpace());
                }
            } else {
                // With no valid cached scan, or a cached scan of zero, storage use is shown in
                // place of a junk size; a non-zero cached size is shown highlighted and logged.
                if (JunkScanner2.getInstance().getJunkResult().isCacheValid()) {
                    if (JunkScanner2.getInstance().getJunkResult().getScanSize() == 0) {
                        // Cancelling first keeps an animation that is still running from writing a
                        // junk size over the storage text.
                        junkTimer.cancel();
                        long junkSize = StorageUtils.getTotalSpace();
                        showJunkProgress(junkSize, junkSize - StorageUtils.getFreeSpace());
                    } else {
                        showJunkSize(JunkScanner2.getInstance().getJunkResult().getScanSize());
                        Analytics.logEvent("mainpage_junkfound_viewed");
                    }
                } else {
                    long junkSize = StorageUtils.getTotalSpace();
                    showJunkProgress(junkSize, junkSize - StorageUtils.getFreeSpace());
                }
            }
        }

        private void loadJunkData() {
            // Shows 0 and pauses the animation view until the scan reports; the result resumes it.
            // The flag stops a second scan from starting for the life of this fragment.
            if (!junkInitialized) {
                junkInitialized = true;
                showJunkSize(0);
                issueFound = false;
                mainAnimationView.pause();
                JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
                    @Override
                    public void onResult(final JunkResult junkResult) {
                        mainAnimationView.resume();
                        long resultSize = junkResult.getScanSize();
                        // Animates from the shown value up to the final size, which showJunkSize
                        // renders through junkTimer.
                        junkTimer.animateTo(resultSize);
                        // Below 70 MiB the chain moves on to security, and a zero result also
                        // swaps in storage use. At or above it, the junk warning stays on screen
                        // and the chain stops here.
                        if (resultSize < 70 * 1024 * 1024) {
                            issueFound = false;
                            if (junkResult.getScanSize() == 0) {
                                junkTimer.cancel();
                                long junkSize = StorageUtils.getTotalSpace();
                                showJunkProgress(junkSize, junkSize - StorageUtils.getFreeSpace());
                            }
                            showJunkState();
                        } else {
                            issueFound = true;
                            Analytics.logEvent("MainPage_AnyIssue_Viewed");
                        }
                    }

                    @Override
                    public void onProgress(JunkScanner2.ScanProgress event) {
                        // Progress that arrives after the activity has begun finishing is dropped,
                        // so no view of a closing screen is updated.
                        if (!activity.isFinishing()) {
                            if (event.getTotalSize() > 70 * 1024 * 1024) {
                                issueFound = true;
                            }
                            junkTimer.animateTo(event.getTotalSize());
                        }
                    }
                });
                // Logged as soon as the scan starts, before any result arrives.
                Analytics.logEvent("mainpage_junkfound_viewed");
            }
        }

        /**
         * Called whenever the user opens junk clean from this page; records the time only if the
         * last scan passed the issue threshold.
         */
        private void onJunkCleaned() {
            if (issueFound) {
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_LAST_ISSUE_CLEAN_TIME", System.currentTimeMillis());
            }
        }

        /**
         * Moves the chain on to the security step.
         */
        private void showJunkState() {
            messageHandler.sendEmptyMessage(1);
        }

        @SuppressWarnings("ConstantConditions")
        private void checkJunkState() {
            if (PermissionUtils.hasStoragePermission(activity)) {
                if (hasJunk()) {
                    showJunkState();
                } else {
                    if (JunkScanner2.getInstance().getJunkResult().isCacheValid()) {
                        if (JunkScanner2.getInstance().getJunkResult().getScanSize() < 70 * 1024 * 1024) {
                            showJunkState();
                        }
                    } else {
                        loadJunkData();
                    }
                }
            }
        }
    }

    /**
     * Shows memory status: a size on the text view before Android O, and only an issue icon from O
     * on.
     */
    class BoostHelper {
        private BoostHelper() {
        }

        /**
         * Called when the user opens memory boost, clearing the memory hint right away.
         */
        private void resetMemoryView() {
            hideMemoryText();
        }

        /**
         * Resets the saved clean time, stores memory in use before cleaning (total minus
         * available), tells the app's own receivers the usage percent, then scans processes. Usage
         * is rounded to a whole percent, so 0.734 is sent as 73.
         */
        private void startBoostScan() {
            MemoryBoostCache.getInstance().setCleanTime(0);
            NormalBoostProvider.setMemorySizeBeforeClean(MemoryBoostCache.getInstance().getTotalMemory() - MemoryUtils.getAvailableMemory());

            Intent intent = new Intent("notification_toggle.ACTION_BOOST_SCAN");
            intent.putExtra("EXTRA_BOOST_SCAN_PERCENT", Math.round(MemoryBoostCache.getInstance().getMemoryUsagePercent() * 100f));
            // Setting the package keeps the broadcast inside this application.
            intent.setPackage(HSApplication.p().getPackageName());
            activity.sendBroadcast(intent);

            MemoryScanner.getInstance().setScanOptions(BoostScanOptions.create(false));
            MemoryScanner.getInstance().startScan(new MemoryScanner.MemoryListener() {
                // Each scan gets a new listener, so the running total starts from 0 on every scan.
                private long scannedSize = 0;

                @Override
                public void onProgressUpdated(int progress, int max, HSAppMemory process) {
                    scannedSize += process.getSize();
                    memoryTimer.animateTo(scannedSize);
                    MemoryBoostCache.getInstance().setCleanTime(MemoryBoostCache.getInstance().getScannedSize() + process.getSize());
                }

                @Override
                public void onFailed(int progress, String processName) {
                }

                @Override
                public void onSucceeded(List<HSAppMemory> app, long recycled) {
                    // Results are saved to the shared cache even when empty; updateBoostStatus
                    // later shows the cached scanned size instead of scanning again.
                    MemoryBoostCache.getInstance().setResults(app);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (app != null && app.size() > 0) {
                            issueIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onStarted() {
                    // The scan start time is saved before any progress arrives; below O the text
                    // shows 0 until the first update.
                    MemoryBoostCache.getInstance().setScanTime(System.currentTimeMillis());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        showMemoryText(0);
                    }
                }
            });
            // Logged when the scan starts, not when it finishes.
            Analytics.logEvent("MainPage_AnyIssue_Viewed");
        }

        private void updateBoostStatus() {
            // Last step of the chain. A boost clean valid in this session hides the hint;
            // otherwise a cached result is shown or a new scan starts.
            if (NormalBoostProvider.isCleanValidInCurrentSession() || PowerBoostProvider.getCleanValidInCurrentSession()) {
                hideMemoryText();
            } else {
                if (MemoryBoostCache.getInstance().hasScanResult()) {
                    showMemoryText(MemoryBoostCache.getInstance().getScannedSize());
                    Analytics.logEvent("MainPage_AnyIssue_Viewed");
                } else {
                    startBoostScan();
                }
            }
        }

    }

    /**
     * Shows the security issue badge, or moves the chain on when no badge is needed.
     */
    class SecurityHelper {
        private SecurityHelper() {
        }

        private void notifySecurityDone() {
            messageHandler.sendEmptyMessage(2);
        }

        /**
         * A stored virus-button click or a recent scan moves the chain on to boost. Otherwise the
         * badge is shown and the chain ends here, so no boost step runs on that pass.
         */
        private void updateSecurityText() {
            if (PreferenceStore.getSingleProcess(activity, "optimizer_main").getBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", false)
                    || SecurityProvider.isRecentlyScanned(activity)) {
                notifySecurityDone();
            } else {
                // The count falls back to 2 when no full scan has saved a count; a saved count of
                // 5 shows 5 through the plural string.
                int issueCount = 2;
                if (scanResult.securityIssueCount > 0) {
                    issueCount = scanResult.securityIssueCount;
                }
                String text = activity.getResources().getQuantityString(R.plurals.y, issueCount, issueCount);
                securityBadgeText.setText(text);
                securityBadgeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the four full-scan figures; the setters and readers are in onResultsReady,
     * loadScanResult and refreshScanState.
     */
    class ScanResult {
        long cleanableMemorySize = 0;
        int cleanableAppCount = 0;
        long cleanableJunkSize = 0;
        int securityIssueCount = 0;

        private ScanResult() {
        }
    }

    /**
     * Returns true whenever the guide path is taken, so onResume skips its refresh; the buttons
     * and back key call refreshScanState later. The shown flag is written before the config check,
     * so this path runs at most once even if config turns the dialog off, in which case the full
     * scan starts at once.
     */
    private boolean showFullScanAlert() {
        if (FullScanPrefs.isFullScanEnabled() && !FullScanPrefs.isGuideAlertShown()) {
            FullScanPrefs.setGuideAlertShown();
            boolean shouldShow = TopicConfig.getBooleanVariation("topic-l-77eblkhrn", "enable_fullscan_alert",
                    true);
            if (shouldShow) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.tt, null);
                AppDialog.Builder builder = new AppDialog.Builder(activity);
                builder.setView(contentView);
                fullScanAlertDialog = builder.create();
                fullScanAlertDialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be closed by touching outside, so the back key is handled
                // here: it closes the dialog and runs the refresh that onResume skipped.
                fullScanAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            fullScanAlertDialog.dismiss();
                            refreshScanState();
                            return true;
                        }
                        return false;
                    }
                });
                // One button only closes the dialog and refreshes; the other starts the full scan
                // through onSessionEnd.
                contentView.findViewById(R.id.blt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScanAlertDialog.dismiss();
                        refreshScanState();
                    }
                });
                contentView.findViewById(R.id.blw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fullScanAlertDialog.dismiss();
                        onSessionEnd();
                        AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn",
                                "fullscan_alert_clicked");
                        Analytics.logEvent(
                                "Fullscan_Alert_Clicked");
                    }
                });

                activity.showDialog(fullScanAlertDialog);
                // A transparent window background lets the inflated layout draw its own shape.
                fullScanAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "fullscan_alert_viewed");
                Analytics.logEvent("Fullscan_Alert_Viewed");
            } else {
                onSessionEnd();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in onCreateView before any refresh, so refreshScanState always has values to work with.
     * Missing keys give zeros, and -1 for the session id.
     */
    private void loadScanResult() {
        scanResult.cleanableMemorySize = PreferenceStore.getSingleProcess(activity, "optimizer_main").getLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_MEMORY_SIZE", 0);
        scanResult.cleanableAppCount = PreferenceStore.getSingleProcess(activity, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_APP_COUNT", 0);
        scanResult.cleanableJunkSize = PreferenceStore.getSingleProcess(activity, "optimizer_main").getLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_JUNK_SIZE", 0);
        scanResult.securityIssueCount = PreferenceStore.getSingleProcess(activity, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_SECURITY_ISSUES_COUNT", 0);
        scanValidity = PreferenceStore.getSingleProcess(activity, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", 0);
        lastSessionId = PreferenceStore.getSingleProcess(activity, "optimizer_main").getInt("PREF_KEY_FULL_SCAN_LAST_SESSION_ID", -1);
    }

    /**
     * If the saved full scan is still valid, its numbers are shown after stale parts are dropped;
     * otherwise each feature is shown by its own check and the chain is started.
     */
    private void refreshScanState() {
        // Runs once per new session id. For example, validity 3 saved under session 7: a resume in
        // session 8 lowers it to 2 and saves 8, and further resumes in session 8 leave it at 2.
        if (SessionManager.getCurrentSessionId() != lastSessionId) {
            scanValidity--;
            if (scanValidity < 0) {
                scanValidity = 0;
            }
            PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", scanValidity);
            PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_LAST_SESSION_ID", SessionManager.getCurrentSessionId());
            lastSessionId = SessionManager.getCurrentSessionId();
        }

        if (scanValidity > 0) {
            // The saved junk figure is dropped when a clean is valid, the live cache is invalid or
            // empty, or the live size differs from it. For example, a cached 120 MB against a
            // saved 150 MB clears it.
            if (CleanPrefs.isCleanValidInCurrentSession() || !JunkScanner2.getInstance().getJunkResult().isCacheValid() || JunkScanner2.getInstance().getJunkResult().getScanSize() == 0 || JunkScanner2.getInstance().getJunkResult().getScanSize() != scanResult.cleanableJunkSize) {
                scanResult.cleanableJunkSize = 0;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_JUNK_SIZE", scanResult.cleanableJunkSize);
            }
            if (NormalBoostProvider.isCleanValidInCurrentSession()) {
                scanResult.cleanableAppCount = 0;
                scanResult.cleanableMemorySize = 0;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_MEMORY_SIZE", scanResult.cleanableMemorySize);
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_APP_COUNT", scanResult.cleanableAppCount);
            }
            // Security issues are dropped only when the virus scan has finished and the issue
            // store holds none.
            if (SecurityProvider.isVirusScanFinished(activity) && SecurityIssueStore.getIssueCount() <= 0) {
                scanResult.securityIssueCount = 0;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_SECURITY_ISSUES_COUNT", scanResult.securityIssueCount);
            }
            // When every figure is zero, validity becomes 1, so the empty result ends at the next
            // new session and not after up to three.
            if (scanResult.cleanableMemorySize == 0 && scanResult.cleanableAppCount == 0 && scanResult.cleanableJunkSize == 0 && scanResult.securityIssueCount == 0) {
                scanValidity = 1;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", scanValidity);
            }
            showScanResult(scanResult.cleanableMemorySize, scanResult.cleanableAppCount, scanResult.cleanableJunkSize, scanResult.securityIssueCount);
        } else {
            // Black text for normal status; without storage permission the text asks for access in
            // opaque red and no junk figures are shown.
            if (PermissionUtils.hasStoragePermission(activity)) {
                junkHelper.refreshJunkView();
                junkSummaryText.setTextColor(0xFF000000);
            } else {
                junkSummaryText.setText(activity.getString(R.string.aqe));
                junkSummaryText.setTextColor(0xFFF44336);
            }
            // Hides the badge once the virus button was clicked or a scan is recent; otherwise the
            // badge is left as it is until the chain's security step runs.
            if (PreferenceStore.getSingleProcess(activity, "optimizer_main").getBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", false) || SecurityProvider.isRecentlyScanned(activity)) {
                securityBadgeText.setVisibility(View.GONE);
            }
            // Hides the memory hint unless a boost scan result is cached and no boost clean is
            // valid this session.
            if (NormalBoostProvider.isCleanValidInCurrentSession() || PowerBoostProvider.getCleanValidInCurrentSession() || !MemoryBoostCache.getInstance().hasScanResult()) {
                hideMemoryText();
            }
            // Starts the junk, security, boost chain; the steps run later, off this call stack.
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * From Android O on, the value is ignored and only the issue icon is shown; below it, the
     * value is formatted as a size on the memory text.
     */
    private void showMemoryText(long value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            issueIcon.setVisibility(View.VISIBLE);
        } else {
            SizeFormatter sAvMemFormat = new SizeFormatter(value);
            memoryText.setText(sAvMemFormat.sizeText);
            memoryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the animation level to the value and colours only the size inside the sentence. Making
     * the text clickable lets a tap open junk clean, which only makes sense while a size is shown.
     */
    private void showJunkSize(long value) {
        mainAnimationView.updateLevel(value, true);
        SizeFormatter junkSizeFormat = new SizeFormatter(value);
        junkSummaryText.setText(SpanUtils.highlight(
                activity.getString(R.string.v6, junkSizeFormat.sizeText),
                junkSizeFormat.sizeText,
                new ForegroundColorSpan(0xFFF4511E),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
        junkSummaryText.setClickable(true);
    }

    /**
     * Memory shows an animated size if one exists, else the app count through showMemoryText, else
     * nothing. The badge is shown only for a non-zero issue count, and hidden otherwise.
     */
    private void showScanResult(long cleanableRam, int runningCount, long junkSize, int securityIssueCount) {
        if (PermissionUtils.hasStoragePermission(activity)) {
            junkHelper.refreshJunkView();
            junkSummaryText.setTextColor(0xFF000000);
        } else {
            junkSummaryText.setText(activity.getString(R.string.aqe));
            junkSummaryText.setTextColor(0xFFF44336);
        }
        if (cleanableRam != 0) {
            memoryTimer.animateTo(cleanableRam);
        } else if (runningCount != 0) {
            showMemoryText(runningCount);
        } else {
            hideMemoryText();
        }
        if (securityIssueCount != 0) {
            String securityText = activity.getResources()
                    .getQuantityString(R.plurals.y, securityIssueCount, securityIssueCount);
            securityBadgeText.setText(securityText);
            securityBadgeText.setVisibility(View.VISIBLE);
        } else {
            securityBadgeText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels junkTimer so a later animation frame cannot overwrite the used/total text, and turns
     * clicks off because no junk size is shown.
     */
    private void showJunkProgress(long totalSize, long currentSize) {
        junkTimer.cancel();
        SizeFormatter totalSizeFormat = new SizeFormatter(totalSize);
        SizeFormatter currentSizeFormat = new SizeFormatter(currentSize);
        junkSummaryText.setText(activity.getString(R.string.af8, currentSizeFormat.sizeText + "/" + totalSizeFormat.sizeText));
        junkSummaryText.setClickable(false);
    }

    /**
     * Cancelling memoryTimer first keeps a pending frame from showing the text again right after
     * it is cleared.
     */
    private void hideMemoryText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            issueIcon.setVisibility(View.GONE);
        } else {
            memoryTimer.cancel();
            memoryText.setText("");
            memoryText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isBackHandled() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            return true;
        } else if (fullScanView.getState() != 100) {
            if (fullScanView.isAnimating()) {
                if (exitDialog == null) {
                    exitDialog = createExitDialog();
                }
                activity.showDialog(exitDialog);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two-phase flip: `from` turns out over a distance of 120 dp in pixels, 240 px at density 2.0,
     * and when that ends the views swap visibility and `to` turns in. `to` is hidden first so it
     * does not show during the first half.
     */
    private void crossFadeViews(final View from, final View to) {
        final float distance = 120 * activity.getResources().getDisplayMetrics().density;
        FlipAnimation rotation = new FlipAnimation(false, distance);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                from.setVisibility(View.INVISIBLE);
                to.setVisibility(View.VISIBLE);
                Animation rotation = new FlipAnimation(true, distance);
                to.startAnimation(rotation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        to.setVisibility(View.INVISIBLE);
        from.setVisibility(View.VISIBLE);
        from.startAnimation(rotation);
    }

    /**
     * Grows the pixel text size one step at a time from 10, measuring with no limits, and stops at
     * the first size whose width or height reaches a limit, so that size can just touch the box.
     * If size 10 already reaches it, 10 stays. The loop bound caps the size at maxWidth - 1.
     */
    private void fitTextSize(TextView text, int maxWidth, int maxHeight) {
        for (int testSize = 10; testSize < maxWidth; testSize++) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
            text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (text.getMeasuredWidth() >= maxWidth || text.getMeasuredHeight() >= maxHeight) {
                break;
            }
        }
    }

    @Override
    public void onSessionEnd() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            startFullScan();
        } else {
            waitingForAccess = true;
            PermissionRequestController.getInstance().startStoragePermissionActivity(new Runnable() {
                @Override
                public void run() {
                    startFullScan();
                    AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn",
                            "access_grant_succeed");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    refreshScanState();
                }
            }, true, activity.getString(R.string.ak7), activity.getString(R.string.any), "FullScan");
            AnalyticsTopicLogger.logTopicEvent("topic-l-77eblkhrn", "access_alert_viewed");
        }
    }

    /**
     * Confirm dialog shown when back is pressed during a scan; the positive button passes a tap to
     * fullScanView, and the negative one only closes the dialog. Button colours are set in the
     * show listener, where the buttons are fetched once the dialog is up.
     */
    private AppDialog createExitDialog() {
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.ar9));
        SpannableString content = new SpannableString(activity.getString(R.string.ar8));
        content.setSpan(new ForegroundColorSpan(0xFF757575), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(content);
        builder.setNegativeButton(activity.getString(R.string.ak4), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.ak5), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fullScanView.handleTap();
            }
        });
        AppDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AppDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DisplayUtils.getColor(R.color.cp));
                ((AppDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getPrimaryColor());
            }
        });
        return dialog;
    }

    /**
     * The first full scan ever also schedules a check 5000 ms later that shows a toast if the scan
     * is still animating. The screen stays on, and paging and tab touches are blocked, until
     * onResultsReady undoes both.
     */
    private void startFullScan() {
        if (FullScanPrefs.isFirstTimeFullScan()) {
            FullScanPrefs.setFirstTimeFullScanDone();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fullScanView.isAnimating()) {
                        ToastUtils.showToast(activity.getResources()
                                .getString(R.string.anx));
                    }
                }
            }, 5000);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScanView.beginFullScan();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).viewPager.setBlockMoveEvent(true);
            ((MainActivity) activity).tabLayout.setBlockTouchEvent(true);
        }
    }

    @Override
    public void refresh() {
        AdManager.preload("HomePage");

        if (!adShowing && getUserVisibleHint() && activity != null) {
            if (!hasFirstChecked && !CleanPrefs.isCleanValidInCurrentSession()) {
                hasFirstChecked = true;
            } else {
                int showAdCount = 0;
                // The daily count is read only if the last ad was shown today; otherwise the
                // stored count is reset to 0. For example, count 1 from yesterday reads as 0
                // today, so an ad may show.
                if (DateUtils.isToday(PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").getLong("PREF_KEY_LAST_SHOW_AD_TIME", 0))) {
                    showAdCount = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").getInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
                } else {
                    PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").putInt("PREF_KEY_LAST_SHOW_AD_COUNT", showAdCount);
                }

                // Records, at most once per day, when an ad chance came up; this method does not
                // read it back.
                if (!DateUtils.isToday(PreferenceStore.getSingleProcess(activity, "optimizer_main").getLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", 0))) {
                    PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", System.currentTimeMillis());
                }
                if (showAdCount < 1 || TopicConfig.getBooleanVariation("topic-78tfjv5by", "if_ad_refresh", false)) {
                    displayMainAd();
                }
            }
        }
    }

    /**
     * Loads one ad and flips it into view. A load already running makes this a no-op, so repeated
     * refresh calls do not stack loaders.
     */
    private void displayMainAd() {
        AppLog.debug("MAIN_ACTIVITY", "displayMainAd(), start");
        Analytics.logEvent("MainPage_Display_MainAd_Start");
        AnalyticsTopicLogger.logTopicEvent("topic-741wh9p7p", "mainpage_ad_chance");
        if (adLoader != null) {
            AppLog.debug("MAIN_ACTIVITY", "displayMainAd(), loading");
        } else {
            Analytics.logEvent("MainPage_ShouldShowAd");
            AdManager.activate("HomePage");
            adLoader = AdManager.createLoader("HomePage");
            adLoader.load(new AdLoader.AdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd2> ads) {
                    // An empty result, or a fragment that is no longer attached, places nothing;
                    // onAdFinished still clears the loader.
                    if (ads == null || ads.isEmpty() || activity == null) {
                        return;
                    }
                    NativeAdContainerView contentView = new NativeAdContainerView(activity);
                    View templateView = LayoutInflater.from(activity).inflate(R.layout.lq, null);
                    contentView.setContentView(templateView);
                    contentView.setAdTitleView((TextView) templateView.findViewById(R.id.c8));
                    contentView.setAdBodyView((TextView) templateView.findViewById(R.id.b9));
                    AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) templateView.findViewById(R.id.c0);
                    primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                    primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                    contentView.setAdPrimaryView(primaryView);
                    AcbNativeAdIconView iconView = (AcbNativeAdIconView) templateView.findViewById(R.id.bq);
                    iconView.setBitmapConfig(Bitmap.Config.RGB_565);
                    contentView.setAdIconView(iconView);
                    contentView.setAdChoiceView((ViewGroup) templateView.findViewById(R.id.bk));
                    contentView.setAdActionView(templateView.findViewById(R.id.ba));

                    // The old ad is released before its field is replaced so it is not left behind
                    // unreleased.
                    if (nativeAd != null) {
                        nativeAd.release();
                    }
                    nativeAd = ads.get(0);
                    nativeAd.setListener(new NativeAd2.NativeAdListener2() {
                        @Override
                        public void onAdClicked() {
                            // A click flips back to the normal content; 1000 ms later the holder
                            // is emptied, the ad released and adShowing cleared, the same as the
                            // close button.
                            crossFadeViews(adHolder, adContainer);
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adHolder.removeAllViews();
                                    if (nativeAd != null) {
                                        nativeAd.release();
                                        nativeAd = null;
                                    }
                                    adShowing = false;
                                }
                            }, 1000L);
                            Analytics.logEvent("MainPage_Ad_Clicked");
                            AnalyticsTopicLogger.logTopicEvent("topic-78tfjv5by", "mainpage_ad_clicked");
                        }
                    });

                    // Old content is removed before the new ad and the shared close view are
                    // added, so adCloseView has no other parent when it is added again.
                    adHolder.removeAllViews();
                    adHolder.setVisibility(View.VISIBLE);
                    adHolder.addView(contentView);
                    adHolder.addView(adCloseView, adCloseLayoutParams);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    crossFadeViews(adContainer, adHolder);

                    Analytics.logEvent("MainPage_Ad_Viewed");
                    AnalyticsTopicLogger.logTopicEvent("topic-1536118642491-651", "mainpage_ad_viewed");
                    contentView.reportAdViewed(nativeAd);
                    // Adds one to today's shown count and saves the time, which the daily limit in
                    // refresh and stopAnimation reads back.
                    PreferenceStore preference = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main");
                    preference.putInt("PREF_KEY_LAST_SHOW_AD_COUNT", preference.getInt(
                            "PREF_KEY_LAST_SHOW_AD_COUNT", 0) + 1);
                    preference.putLong("PREF_KEY_LAST_SHOW_AD_TIME", System.currentTimeMillis());
                    adShowing = true;
                    Analytics.logEvent("MainPage_Ad_Receiver");
                    AnalyticsTopicLogger.logTopicEvent("topic-741wh9p7p", "mainpage_ad_viewed");
                    AnalyticsTopicLogger.logTopicEvent("topic-78tfjv5by", "mainpage_ad_showed");
                }

                @Override
                public void onAdFinished(AdError adError) {
                    // Cleared on both success and error, so the next call to displayMainAd may
                    // create a new loader.
                    adLoader = null;
                    if (adError != null) {
                        Analytics.logEvent("MainPage_Ad_Load_Finish", new String[]{"Result", "Error", "ErrorType", String
                                .valueOf(adError.getCode())});
                    } else {
                        Analytics.logEvent("MainPage_Ad_Load_Finish", new String[]{"Result", "Success"});
                    }
                    AppLog.debug("MAIN_ACTIVITY", "onAdFinished(), acbError = " + adError);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an HSAppCompatActivity, or the cast throws; every other method here
        // uses this field.
        activity = (HSAppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root gets no layout parameters from the
        // container.
        final View view = inflater.inflate(R.layout.hb, null);

        // Loads the saved full-scan result before anything below can read scanResult or
        // scanValidity.
        loadScanResult();
        toolbar = view.findViewById(R.id.bly);
        toolbar.setTitle(R.string.anv);
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(activity.getResources(), R.drawable.ix, null);
        toolbar.setNavigationIcon(vectorDrawableCompat);

        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.co));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackHandled();
            }
        });
        // Any language other than English hides this view.
        if (!"en".equals(LocaleUtils.getLanguage())) {
            view.findViewById(R.id.bb_).setVisibility(View.GONE);
        }

        rootLayout = view.findViewById(R.id.ago);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) activity), 0, 0);

        adHolder = view.findViewById(R.id.ag8);
        // The close view is inflated once and reused for every ad placed in adHolder.
        adCloseView = LayoutInflater.from(activity).inflate(R.layout.tw, null);
        adCloseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adCloseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adCloseLayoutParams.topMargin = DisplayUtils.dpToPx(activity, 20);
        // Closing does the same flip and delayed release as an ad click, but logs it with a
        // different content value.
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossFadeViews(adHolder, adContainer);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adHolder.removeAllViews();
                        if (nativeAd != null) {
                            nativeAd.release();
                            nativeAd = null;
                        }
                        adShowing = false;
                    }
                }, 1000L);
                Analytics.logEvent("MainPage_Ad_Clicked", new String[]{"Content", "DisLick"});
            }
        });

        // The install time is written only when the key is missing, so it keeps the first value.
        if (!PreferenceStore.getSingleProcess(activity, "optimizer_main").containsKey("PREF_KEY_FIRST_INSTALL_TIME")) {
            PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_FIRST_INSTALL_TIME", System.currentTimeMillis());
        }

        adContainer = view.findViewById(R.id.ag_);
        // Only a screen exactly 480 px wide gets 30 dp side margins on the ad container.
        if (DisplayUtils.getScreenWidth(activity) == 480) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            lp.setMargins(DisplayUtils.dpToPx(activity, 30), lp.topMargin, DisplayUtils.dpToPx(activity, 30), lp.bottomMargin);
        }

        contentContainer = view.findViewById(R.id.ag9);
        mainAnimationView = view.findViewById(R.id.aga);
        junkSummaryText = view.findViewById(R.id.ae6);
        cleanButton = view.findViewById(R.id.agt);
        junkSizeText = view.findViewById(R.id.rg);
        junkDetailText = view.findViewById(R.id.b8h);

        // Config may rename the three feature labels; the advanced-cleaning check after it runs
        // later and wins for the free-up-space label.
        if (TopicConfig.getBooleanVariation("topic-1536126737466-652", "if_open", false)) {
            String boostName = TopicConfig.getStringVariation("topic-1536126737466-652", "boost_name", activity.getString(R
                    .string.w1));
            TextView boostText = view.findViewById(R.id.agk);
            boostText.setText(boostName);

            String securityName = TopicConfig.getStringVariation("topic-1536126737466-652",
                    "security_name", activity.getString(R.string.bg));
            TextView securityText = view.findViewById(R.id.agb);
            securityText.setText(securityName);

            String freeUpName = TopicConfig.getStringVariation("topic-1536126737466-652",
                    "freeupspace_name", activity.getString(R
                    .string.rh));
            TextView freeUpSpaceText = view.findViewById(R.id.age);
            freeUpSpaceText.setText(freeUpName);
        }
        if (CleanerHelper.isAdvancedCleaningEnabled()) {
            TextView freeUpSpaceText = view.findViewById(R.id.age);
            freeUpSpaceText.setText(activity.getString(R.string.ak3));
        }

        // The clean button shrinks to 0.9 on touch down and returns to 1 on up or leave, over 150
        // ms each; cancelling first stops the two animations from fighting. Only up opens junk
        // clean.
        mainAnimationView.setListener(new MainAnimationView.TouchListener() {
            @Override
            public void onUp() {
                cleanButton.animate().cancel();
                cleanButton.animate().scaleX(1).scaleY(1).setDuration(150).start();
                CleanerNavigator.setOriginName(activity, "MainPage");
                CleanerNavigator.openJunkClean(activity);
                junkHelper.onJunkCleaned();
                Analytics.logEvent("Junk_Clicked", new String[]{"type", "old"});
                AnalyticsTopicLogger.logTopicEvent("topic-1522653393695-126", "junk_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "junk_clicked");
                FeatureLogger.logEvent("junk_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-741wh9p7p", "mainpage_junk_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "clean_button_clicked");
            }

            @Override
            public void onLeave() {
                cleanButton.animate().cancel();
                cleanButton.animate().scaleX(1).scaleY(1).setDuration(150).start();
            }

            @Override
            public void onDown() {
                cleanButton.animate().cancel();
                cleanButton.animate().scaleX(0.9f).scaleY(0.9f).setDuration(150).start();
            }
        });

        // Stays unclickable until showJunkSize shows a size, so tapping the storage-use or cleaned
        // text does nothing.
        junkSummaryText.setClickable(false);
        junkSummaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.setOriginName(activity, "MainPage");
                CleanerNavigator.openJunkClean(activity);
                junkHelper.onJunkCleaned();
                Analytics.logEvent("mainpage_junkfound_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1522653393695-126", "junk_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "junk_clicked");
                FeatureLogger.logEvent("junk_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-741wh9p7p", "mainpage_junk_clicked");
            }
        });

        boostButton = view.findViewById(R.id.agi);
        memoryText = view.findViewById(R.id.agj);
        issueIcon = view.findViewById(R.id.bpz);
        securityBadgeText = view.findViewById(R.id.ri);
        virusButton = view.findViewById(R.id.agl);
        View freeUpSpace = view.findViewById(R.id.agd);
        junkRipple = view.findViewById(R.id.bip);
        boostRipple = view.findViewById(R.id.bv9);

        View fullScanButton = view.findViewById(R.id.bls);
        fullScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.this.onSessionEnd();
            }
        });
        // The full-scan button and view are shown only when full scan is turned on.
        fullScanButton.setVisibility(FullScanPrefs.isFullScanEnabled() ? View.VISIBLE : View.GONE);
        fullScanView = view.findViewById(R.id.blr);
        fullScanView.setHomeFragment(this);
        fullScanView.setVisibility(FullScanPrefs.isFullScanEnabled() ? View.VISIBLE : View.GONE);
        fullScanView.setScanListener(new FullScanView.ScanListener() {
            @Override
            public void onAnimationDone() {
                // When the scan animation finishes, both feature buttons ripple for 350.
                junkRipple.startRipple(350);
                boostRipple.startRipple(350);
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onResultsReady(long cleanableRam, int appCount, long junkSize, int securityIssueCount) {
                // Lifts the paging and tab blocks that startFullScan set.
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).viewPager.setBlockMoveEvent(false);
                    ((MainActivity) activity).tabLayout.setBlockTouchEvent(false);
                }
                // Stores the new result in memory and in preferences, and gives it three sessions
                // of validity, which refreshScanState counts down.
                scanResult.cleanableMemorySize = cleanableRam;
                scanResult.cleanableAppCount = appCount;
                scanResult.cleanableJunkSize = junkSize;
                scanResult.securityIssueCount = securityIssueCount;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_MEMORY_SIZE", scanResult.cleanableMemorySize);
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_APP_COUNT", scanResult.cleanableAppCount);
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_FULL_SCAN_RESULT_CLEANABLE_JUNK_SIZE", scanResult.cleanableJunkSize);
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_SECURITY_ISSUES_COUNT", scanResult.securityIssueCount);
                scanValidity = 3;
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putInt("PREF_KEY_FULL_SCAN_RESULT_VALIDITY", scanValidity);
                showScanResult(cleanableRam, appCount, junkSize, securityIssueCount);
                // Clears the keep-screen-on flag that startFullScan set.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                FullScanPrefs.setLastFullScanTime(System.currentTimeMillis());
            }
        });

        // Opens memory boost and hides the memory hint at once, without waiting for the next
        // refresh.
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.setOriginName(activity, "MainPage");
                CleanerNavigator.openMemoryBoost(activity);
                boostHelper.resetMemoryView();
                Analytics.logEvent("Boost_Clicked", new String[]{"type", "old"});
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "boost_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-7062q8agc", "boost_clicked");
                FeatureLogger.logEvent("boost_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-6zapuemzd", "boost_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-779tlhj5w", "boost_main_started");
                AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "boost_button_clicked");
            }
        });

        // The stored click flag keeps the badge hidden on later refreshes and lets the chain's
        // security step move on to boost.
        virusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putBoolean("PREF_KEY_CLEAN_VIRUS_CLICKED", true);
                securityBadgeText.setVisibility(View.GONE);
                CleanerNavigator.setOriginName(activity, "MainPage");
                CleanerNavigator.openSecurityScan(activity);
                AnalyticsTopicLogger.logTopicEvent("topic-1531462444753-423", "security_click");
                Analytics.logEvent("Security_Clicked", new String[]{"type", "old"});
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "security_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "virus_button_clicked");
            }
        });

        // Opens advanced cleaning when it is turned on, otherwise the free-up-space screen, and
        // stores the click time and flag.
        freeUpSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (CleanerHelper.isAdvancedCleaningEnabled()) {
                    intent = new Intent(activity, AdvancedCleaningActivity.class);
                    Analytics.logEvent("AdvancedCleaning_Clicked");
                    AnalyticsTopicLogger.logTopicEvent("topic-6xjv1w65n", "advanced_cleaning_clicked");
                } else {
                    intent = new Intent(activity, FreeUpSpaceActivity.class);
                }
                if (lastScanState == 3) {
                    intent.putExtra("EXTRA_NEED_UPDATE", true);
                }
                startActivity(intent);
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong(
                        "PREF_KEY_FREE_UP_SPACE_CLICKED_TIME", System.currentTimeMillis());
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putBoolean(
                        "PREF_KEY_CLEAN_WHATS_APP_CLICKED", true);
                Analytics.logEvent("GetSpace_Clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "freeupspace_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-1533107908526-511", "getspace_clicked");
                AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "space_button_clicked");
            }
        });

        // Memory animation over 3000 ms; only updates matter, and each one redraws the memory
        // text.
        memoryTimer = new ValueAnimatorHelper(3000, new ValueAnimatorHelper.AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int code) {
            }

            @Override
            public void onUpdate(long value) {
                showMemoryText(value);
            }
        });
        // Junk animation over 3000 ms; an end code of 1 resumes the animation view that
        // loadJunkData paused.
        junkTimer = new ValueAnimatorHelper(3000, new ValueAnimatorHelper.AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(int code) {
                if (code == 1) {
                    mainAnimationView.resume();
                }
            }

            @Override
            public void onUpdate(long value) {
                showJunkSize(value);
            }
        });

        // The text sizes depend on the measured size of cleanButton. So it waits for one layout of
        // the root and then one of the content container, and each listener removes itself so it
        // runs once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only the older method name exists for removing a global layout
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            contentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Limits come from the clean button's size. For a 300 x 300 button, the
                        // size text may reach 178 x 98, its bottom padding is 21, the detail text
                        // may reach 178 x 29, and the detail text's top margin is -21 to pull it
                        // up.
                        int junkTextMaxWidth = (int) (0.594f * cleanButton.getWidth());
                        int junkTextMaxHeight = (int) (0.329f * cleanButton.getHeight());
                        fitTextSize(junkSizeText, junkTextMaxWidth, junkTextMaxHeight);
                        junkSizeText.setPadding(0, 0, 0, (int) (0.07f * cleanButton.getHeight()));
                        fitTextSize(junkDetailText, junkTextMaxWidth, (int) (0.3f * junkTextMaxHeight));
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) junkDetailText.getLayoutParams();
                        lp.topMargin = -(int) (0.07f * cleanButton.getHeight());
                        junkDetailText.setLayoutParams(lp);
                    }
                });
            }
        });
        TopicConfig.getStringVariation("topic-7062q8agc", "test", "0");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        if (junkTimer != null) {
            junkTimer.cancel();
        }
        if (memoryTimer != null) {
            memoryTimer.cancel();
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;

            Analytics.logEvent("MainPage_Ad_Load_Canceled");
        }
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (junkRipple != null) {
            junkRipple.stopRipple();
        }
        if (boostRipple != null) {
            boostRipple.stopRipple();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mainAnimationView.stop();
        fullScanView.pause();
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isPaused) {
            Analytics.logEvent("MainPage_Viewed", true, new String[]{"remind_type", "none"});
            AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "mainpage_viewed");
            AnalyticsTopicLogger.logTopicEvent("topic-1536118642491-651", "mainpage_viewed");
            AnalyticsTopicLogger.logTopicEvent("topic-6xjv1w65n", "main_page_viewed");
            AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "main_page_viewed");
        }
        isPaused = false;
        mainAnimationView.start();
        fullScanView.resume();
        if (waitingForAccess) {
            waitingForAccess = false;
            return;
        }
        if ((fullScanAlertDialog != null && fullScanAlertDialog.isShowing()) || (exitDialog != null && exitDialog.isShowing())) {
            return;
        }
        if (showFullScanAlert()) {
            return;
        }
        refreshScanState();
    }

    @Override
    public void startAnimation() {
        isPaused = true;
    }

    @Override
    public void stopAnimation() {
        // Same gate as refresh, plus junk must be cleaned or scanned at under 70 MiB, so no
        // ad competes with a junk warning.
        if (!adShowing && getUserVisibleHint() && activity != null && (DateUtils.isToday(CleanPrefs.getRealCleanTime()) || CleanPrefs.isCleanValidInCurrentSession()
                || (JunkScanner2.getInstance().getJunkResult().isCacheValid() && JunkScanner2.getInstance().getJunkResult().getScanSize() < 70 * 1024 * 1024))) {

            int showAdCount = 0;
            if (DateUtils.isToday(PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").getLong("PREF_KEY_LAST_SHOW_AD_TIME", 0))) {
                showAdCount = PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").getInt("PREF_KEY_LAST_SHOW_AD_COUNT", 0);
            } else {
                PreferenceStore.getSingleProcess(HSApplication.p(), "optimizer_main").putInt("PREF_KEY_LAST_SHOW_AD_COUNT", showAdCount);
            }
            if (!DateUtils.isToday(PreferenceStore.getSingleProcess(activity, "optimizer_main").getLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", 0))) {
                PreferenceStore.getSingleProcess(activity, "optimizer_main").putLong("PREF_KEY_LAST_RECORD_AD_CHANCE_TIME", System.currentTimeMillis());
            }
            // The daily count is compared with a config number that defaults to 1.0; a value of
            // 2.0 allows two ads a day, and the refresh flag removes the limit.
            if (TopicConfig.getBooleanVariation("topic-78tfjv5by", "if_ad_refresh", false)
                    || showAdCount < TopicConfig.getDoubleVariation("topic-741wh9p7p", "mainpage_ads_number", 1.0)) {
                displayMainAd();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatusBarUtils.updateStatusBar(getActivity());
            if (isVisible() && !isPaused) {
                Analytics.logEvent("MainPage_Viewed", true, new String[]{"remind_type", "none"});
                AnalyticsTopicLogger.logTopicEvent("topic-1536126737466-652", "mainpage_viewed");
                AnalyticsTopicLogger.logTopicEvent("topic-1536118642491-651", "mainpage_viewed");
                AnalyticsTopicLogger.logTopicEvent("topic-l-787wmvr95", "main_page_viewed");
            }
        }
    }
}
