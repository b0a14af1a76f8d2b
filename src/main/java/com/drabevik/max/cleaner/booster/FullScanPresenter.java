/*
 * Runs a combined memory, junk and security scan and feeds its progress, totals and package names
 * to a FullScanView. start() resets every counter and flag, then launches the three scans in turn.
 * Each scan either reports a cached or already-cleaned result at once, or registers a listener
 * with its scanner singleton and updates shared fields from the callbacks. The memory and security
 * parts also write their results into manager and provider singletons. stop() sets the cancelled
 * flag that the memory and security callbacks check, detaches the listeners and drives all three
 * progress bars to 1 with whatever totals were reached.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.fullscan.FullScanView;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FullScanPresenter {
    /**
     * Each listener is kept so stop() can hand the same instance back to its scanner for removal.
     */
    private EngineManager.SecurityListener securityListener;
    private MemoryScanner.MemoryListener memoryListener;
    private JunkScanner2.ScanListener junkListener;
    private FullScanView fullScanView;

    /**
     * Sum of getSize() over the apps reported so far; stop() and the getters expose it even for an
     * unfinished scan.
     */
    private long memorySize;
    private long junkSize;
    /**
     * issueCount is the single number shown to the view; threatCount and warningCount split the
     * locally found issues and are saved to SecurityProvider separately.
     */
    private int issueCount;
    private int threatCount;
    private int warningCount;
    private int memoryProcessedCount;

    /**
     * Set by the final memory and security callbacks, or at once when a cached result is reused,
     * so stop() knows whether partial memory results still need saving.
     */
    private boolean memoryDone;
    private boolean securityDone;

    /**
     * Once true, memory and security callbacks return early, so late events cannot overwrite the
     * final values stop() pushed to the view.
     */
    private boolean cancelled;
    /**
     * Apps reported during the current memory scan; emptied on success or failure, and copied into
     * NormalBoostManager if stop() interrupts the scan.
     */
    private List<HSAppMemory> memoryList = new ArrayList<>();
    private List<JunkWrapper> junkWrapperList = new ArrayList<>();
    private List<String> enabledSecurityTypes = new ArrayList<>();

    public FullScanPresenter(FullScanView view) {
        fullScanView = view;

        try {
            // Collects every VirusType config key whose value is true; a ClassCastException from a
            // non-boolean value ends the loop and keeps only the keys added before it.
            Map map = ConfigHelper.getConfigMap("Application", "Modules", "Security", "VirusType");
            Set entrySet = map.entrySet();
            for (Object aSet : entrySet) {
                Map.Entry entry = (Map.Entry) aSet;
                // The raw List cast lets the untyped key be added; keys are later matched
                // case-insensitively against HSSecurityInfo.bb().
                if ((boolean) entry.getValue()) {
                    ((List) enabledSecurityTypes).add(entry.getKey());
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: a memory clean already done this session reports zero apps and size, a
     * finished earlier scan reports its stored totals, and otherwise a new MemoryScanner run is
     * started and reported through the listener.
     */
    private void scanMemory() {
        if (NormalBoostProvider.isRealCleanInCurrentSession() || NormalBoostProvider.isCleanValidInCurrentSession()) {
            memoryDone = true;
            memorySize = 0;
            memoryProcessedCount = 0;
            fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
            return;
        }

        // Reached only when no clean happened this session, so the earlier scan is reused instead
        // of rescanning.
        if (NormalBoostManager.getInstance().isScanFinished()) {
            memoryDone = true;
            // The manager's clean-time value holds the size sum that onProgressUpdated below
            // accumulates through setCleanTime.
            memorySize = NormalBoostManager.getInstance().getCleanTime();
            memoryProcessedCount = NormalBoostManager.getInstance().getResults().size();
            fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
            return;
        }

        // The running total starts at zero because onProgressUpdated adds each app's size to it.
        NormalBoostManager.getInstance().setCleanTime(0);
        NormalBoostProvider.setMemorySizeBeforeClean(NormalBoostManager.getInstance().getTotalMemory() - MemoryStats.getTotalMemory());
        MemoryScanner.getInstance().setWhitelist(AppWhitelist.getWhitelist(false));
        // Assigning the field inside the call keeps the same listener instance that stop() later
        // passes to stopScan.
        MemoryScanner.getInstance().startScan(memoryListener = new MemoryScanner.MemoryListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int currentIndex, int totalCount, HSAppMemory appMemory) {
                if (cancelled) {
                    return;
                }

                // A call with currentIndex equal to totalCount is skipped, so it never adds to
                // memoryList or the totals. Progress from this method therefore stays below 1
                // until onSucceeded.
                if (currentIndex == totalCount) {
                    return;
                }

                memoryList.add(appMemory);
                memoryProcessedCount++;
                memorySize += appMemory.getSize();
                // Progress is the index fraction: a callback with currentIndex 3 and totalCount 10
                // reports 0.3.
                fullScanView.setBoostProgress((float) currentIndex / totalCount, memorySize, memoryProcessedCount);
                fullScanView.addMessage(appMemory.getPackageName());
                // Mirrors the running size into the manager, so a later scanMemory that finds
                // isScanFinished can report the same total.
                NormalBoostManager.getInstance().setCleanTime(NormalBoostManager.getInstance().getCleanTime() + appMemory.getSize());
            }

            @Override
            public void onSucceeded(List<HSAppMemory> list, long totalCacheSize) {
                if (cancelled) {
                    return;
                }

                memoryDone = true;
                // The scanner's list, not memoryList, becomes the stored result, while memorySize
                // stays the per-callback sum.
                NormalBoostManager.getInstance().setResults(list);
                NormalBoostManager.getInstance().setLastScanTime(System.currentTimeMillis());
                fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
                // memoryList only serves stop() for an interrupted scan, so it is dropped once the
                // scan completes.
                memoryList.clear();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                if (cancelled) {
                    return;
                }

                // A failed scan is reported as finished with nothing found, rather than leaving
                // the bar short of 1.
                memoryDone = true;
                memorySize = 0;
                memoryProcessedCount = 0;
                fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
                memoryList.clear();
            }
        });
    }

    /**
     * An app counts as a threat only with a non-zero danger level, and then either when full
     * protection is on or when its bb() value matches an enabled VirusType key ignoring case; with
     * full protection off, a bb() of "trojan" matches only if a key such as "Trojan" was enabled.
     */
    private boolean isSelectedThreat(HSSecurityInfo securityInfo) {
        if (securityInfo.getDangerLevel() == 0) {
            return false;
        }

        if (SecurityProvider.isFullProtectionEnabled(HSApplication.p())) {
            return true;
        }

        if (enabledSecurityTypes != null) {
            for (String enabledSecurityType : enabledSecurityTypes) {
                if (securityInfo.bb().equalsIgnoreCase(enabledSecurityType)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Counts locally detectable issues first, each raising issueCount and updating the view at
     * progress 0. It then starts a background browsing-history count and the EngineManager scan,
     * whose callbacks carry progress to 1. A finished earlier virus scan short-circuits all of
     * this with the stored count.
     */
    private void scanSecurity() {
        if (SecurityProvider.isVirusScanFinished(HSApplication.p())) {
            securityDone = true;
            issueCount = ColorUtils.getVirusCount();
            fullScanView.setSecurityPercent(1, issueCount, true);
            return;
        }

        // Each of the four checks below adds one threat; priority-3 issue cards further down add
        // warnings instead.
        if (ColorUtils.hasVirusIssue()) {
            issueCount++;
            fullScanView.setSecurityPercent(0, issueCount, true);
            threatCount++;
        }

        if (!SecurityProvider.isRealTimeProtectionEnabled(HSApplication.p()) &&
                ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION")) {
            issueCount++;
            fullScanView.setSecurityPercent(0, issueCount, true);
            threatCount++;
        }

        if (!ColorUtils.isClipboardClean() && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD")) {
            issueCount++;
            fullScanView.setSecurityPercent(0, issueCount, true);
            threatCount++;
        }
        // The web protection issue needs the ShowWebProtectionCard config, isDisabledA() true,
        // isDisabledB() false and the issue type enabled.
        if (ConfigHelper.getConfigBoolean(false, "Application", "Modules", "Security", "ScanResult", "ShowWebProtectionCard") &&
                FeatureSwitches.isDisabledA() &&
                !FeatureSwitches.isDisabledB() &&
                ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_WEB_PROTECTION")) {
            issueCount++;
            fullScanView.setSecurityPercent(0, issueCount, true);
            threatCount++;
        }

        List<IssueCard> cardList = SecurityResultManager.getInstance().getScanCards(0);
        for (IssueCard issueCard : cardList) {
            if (issueCard.getPriority() == 3) {
                issueCount++;
                fullScanView.setSecurityPercent(0, issueCount, true);
                warningCount++;
            }
        }

        // The last scan time is stamped here only when a local issue was found; engine threats and
        // history stamp it in their own callbacks.
        if (warningCount > 0 || threatCount > 0) {
            ColorUtils.setLastScanTime(System.currentTimeMillis());
        }

        // Saved before the history and engine results arrive; the history callback saves
        // threatCount again after adding to it, while engine threats add only to issueCount.
        SecurityProvider.saveVirusCount(HSApplication.p(), threatCount);
        SecurityProvider.setIssueCount(HSApplication.p(), warningCount);

        // Created on the calling thread, so that thread needs a Looper; the history result is
        // posted back to it, which keeps field and view updates off the worker thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // History is counted off the calling thread and stored even when it is zero or its
                // issue type is disabled, so the stored count always reflects this run.
                int historyWarningCount = 0;
                if (ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    historyWarningCount = ColorUtils.getBrowsingHistoryCount();
                }
                SecurityProvider.setBrowsingHistoryCount(HSApplication.p(), historyWarningCount);
                if (historyWarningCount > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }

                            // Runs on the Handler's thread once the count is known, possibly after
                            // the engine scan has finished, which is why it checks cancelled
                            // first.
                            issueCount++;
                            fullScanView.setSecurityPercent(0, issueCount, true);
                            ColorUtils.setLastScanTime(System.currentTimeMillis());
                            threatCount++;
                            SecurityProvider.saveVirusCount(HSApplication.p(), threatCount);
                        }
                    });
                }
            }
        }).start();

        EngineManager.getInstance().setWhitelist(SecurityProvider.getIgnoredApps(HSApplication.p()));
        EngineManager.getInstance().startScan(securityListener = new EngineManager.SecurityListener() {
            // total holds the value passed to onStart and is the divisor for progress: onProgress
            // with index 5 after onStart(20) reports 0.25.
            int total = 0;

            @Override
            public void onStart(int type) {
                total = type;
            }

            @Override
            public void onProgress(int index, HSSecurityInfo securityInfo) {
                if (cancelled) {
                    return;
                }

                fullScanView.addMessage(securityInfo.getPackageName());

                // Threats found by the engine raise issueCount and are recorded by package in
                // SecurityProvider; other apps still advance the bar.
                if (isSelectedThreat(securityInfo)) {
                    issueCount++;
                    fullScanView.setSecurityPercent((float) index / total, issueCount, true);
                    SecurityProvider.addThreatPackage(HSApplication.p(), securityInfo.getPackageName());
                    ColorUtils.setLastScanTime(System.currentTimeMillis());
                } else {
                    fullScanView.setSecurityPercent((float) index / total, issueCount, false);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (cancelled) {
                    return;
                }

                // An engine error is treated as completion, keeping the issues counted so far.
                securityDone = true;
                fullScanView.setSecurityPercent(1, issueCount, false);
            }

            @Override
            public void onFinished(List<HSSecurityInfo> resultList) {
                if (cancelled) {
                    return;
                }

                securityDone = true;
                fullScanView.setSecurityPercent(1, issueCount, false);
                // Cleared first so ScanResultManager holds only this run's threats, rebuilt from
                // the full result list with the same selection rule used during progress.
                ScanResultManager.getInstance().clear();
                for (HSSecurityInfo securityInfo : resultList) {
                    if (isSelectedThreat(securityInfo)) {
                        ScanResultManager.getInstance().addThreat(securityInfo);
                    }
                }

                SecurityProvider.setScanFinished(HSApplication.p(), true);
                ColorUtils.setLastScanTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * Reports zero junk at once when a clean is already valid this session. Otherwise progress and
     * the final result come from JunkScanner2, whose callbacks do not check cancelled and are cut
     * off only by removeListener in stop().
     */
    private void scanJunk() {
        if (JunkCleaner.isCleanValidInCurrentSession()) {
            fullScanView.setCleanProgress(1, junkSize = 0);
            return;
        }

        JunkScanner2.getInstance().startScan(junkListener = new JunkScanner2.ScanListener() {
            @Override
            public void onResult(JunkResult result) {
                // The final total replaces the progress value and the bar is set to 1; every found
                // memory item, system cache, app junk cache and path cache is then added to the
                // message list.
                fullScanView.setCleanProgress(1, junkSize = result.getScanResult().getTotalSize());
                Logger.info("MyTest", "start time" + System.currentTimeMillis());
                for (HSAppMemory appMemory : result.getMemoryItems()) {
                    fullScanView.addMessage(appMemory.getPackageName());
                }
                for (HSAppSysCache appSysCache : result.getSysCaches()) {
                    fullScanView.addMessage(appSysCache.getPackageName());
                }
                for (HSAppJunkCache appJunkCache : result.getAppJunkCaches()) {
                    fullScanView.addMessage(appJunkCache.d());
                }
                for (HSPathFileCache pathFileCache : result.getPathFileCaches()) {
                    fullScanView.addMessage(pathFileCache.d());
                }
                Logger.info("MyTest", "end time" + System.currentTimeMillis());
                // Finding no junk is recorded as a real clean of size 0 for the session, so the
                // next scanJunk skips the scan.
                if (junkSize == 0) {
                    JunkCleaner.setLastCleanJunkSize(0);
                    JunkCleaner.setCleanValidInCurrentSession(true);
                    JunkCleaner.setRealCleanInCurrentSession(true);
                    JunkCleaner.setRealCleanTime();
                }
            }

            @Override
            public void onProgress(JunkScanner2.ScanProgress scanEvent) {
                junkSize = scanEvent.getTotalSize();
                // getTotalProgress() is a percentage, so 45 becomes 0.45.
                fullScanView.setCleanProgress(scanEvent.getTotalProgress() / 100f, junkSize);
                fullScanView.addMessage(scanEvent.currentPackageName);
            }
        });

    }

    /**
     * Combined count of local issues, warning cards, browsing history and engine threats found in
     * this run.
     */
    public int getIssueCount() {
        return issueCount;
    }

    /**
     * Every counter and flag is reset before the scans start, so the presenter can be run again
     * after stop().
     */
    public void start() {
        memorySize = 0;
        memoryProcessedCount = 0;
        junkSize = 0;
        issueCount = 0;
        threatCount = 0;
        warningCount = 0;
        memoryDone = false;
        securityDone = false;
        cancelled = false;

        memoryList.clear();
        junkWrapperList.clear();

        // Memory and junk may report at once from cached session state; scanSecurity creates a
        // Handler, so start() needs a thread with a Looper.
        scanMemory();
        scanJunk();
        scanSecurity();
    }

    public void stop() {
        // A second call returns at once because cancelled is already set.
        if (cancelled) {
            return;
        }
        cancelled = true;
        // Detaching the three listeners stops further updates to the view and to the fields.
        MemoryScanner.getInstance().stopScan(memoryListener);
        EngineManager.getInstance().unregisterListener(securityListener);
        JunkScanner2.getInstance().removeListener(junkListener);
        fullScanView.pause();
        if (memoryDone) {
            fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
        } else {
            // An interrupted memory scan keeps what it had: a copy of memoryList becomes the
            // manager's results before the list is cleared.
            NormalBoostManager.getInstance().setResults(new ArrayList<>(memoryList));
            fullScanView.setBoostProgress(1, memorySize, memoryProcessedCount);
            memoryList.clear();
        }
        // The junk bar is finished with the last known size whether or not the junk scan
        // completed.
        fullScanView.setCleanProgress(1, junkSize);
        if (securityDone) {
            fullScanView.setSecurityPercent(1, issueCount, false);
        } else {
            fullScanView.setSecurityPercent(1, issueCount, false);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getMemoryProcessedCount() {
        return memoryProcessedCount;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public long getMemorySize() {
        return memorySize;
    }
}
