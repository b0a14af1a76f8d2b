package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's entry to the security engine: the app scan, the file scan, switching the engine mode
 * and updating it. Listener callbacks come on the main thread.
 */
public class EngineManager {

    public interface SecurityListener {
        /** The number of items the scan covers. */
        void onStart(int total);

        /** One scanned item with its 1-based index. */
        void onProgress(int index, HSSecurityInfo info);

        void onError(int errorCode, String message);

        void onFinished(List<HSSecurityInfo> results);
    }

    public interface EngineCheckListener {
        void onFailed(int errorCode, String message);

        void onScanCompleted(HSSecurityEngineInfo engineInfo);
    }

    public interface EngineSwitchListener {
        void onStart();

        void onProgressUpdated(int percent);

        void onFailed(int errorCode, String message);

        void onScanCompleted(HSSecurityEngineInfo engineInfo);
    }

    public interface EngineDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFailed(int errorCode, String message);

        void onComplete(long updatedVersion);
    }

    private static final EngineManager INSTANCE = new EngineManager();

    private final SecurityScanner appScanner = new SecurityScanner();
    private final SecurityScanner fileScanner = new SecurityScanner();
    private final SecurityScanController switchController = new SecurityScanController();
    private final ThreatScanManager updateManager = new ThreatScanManager();
    private final List<String> whitelist = new ArrayList<>();

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void setWhitelist(List<String> packages) {
        whitelist.clear();
        if (packages != null) {
            whitelist.addAll(packages);
        }
    }

    /**
     * Starts the app scan unless one is running; listeners are added with registerListener. The
     * whitelist and the apps the user ignored are left out.
     */
    public void startScan(ScanOptions options) {
        List<String> excluded = new ArrayList<>(whitelist);
        excluded.addAll(SecurityProvider.getIgnoredApps(HSApplication.p()));
        appScanner.startScan(SecurityScanTask.SECTION_APP, new HSAppFilter(options.isIncludeSystemApps(), excluded));
    }

    public void startScan(SecurityListener listener) {
        registerListener(listener);
        startScan(ScanOptions.create());
    }

    public void registerListener(SecurityListener listener) {
        appScanner.addListener(listener, null);
    }

    /** Removing the last listener cancels the app scan. */
    public void unregisterListener(SecurityListener listener) {
        appScanner.removeListener(listener);
    }

    /** Adds the listener to the file scan and starts that scan unless it is running. */
    public void addSecurityListener(SecurityListener listener) {
        fileScanner.addListener(listener, null);
        fileScanner.startScan(SecurityScanTask.SECTION_FILE, null);
    }

    public void removeSecurityListener(SecurityListener listener) {
        fileScanner.removeListener(listener);
    }

    public void checkEngineUpdate(EngineCheckListener listener) {
        updateManager.startScan(listener);
    }

    public void switchEngine(int mode, EngineSwitchListener listener) {
        switchController.addListener(listener);
        switchController.startScan(mode);
    }

    public void cancelSwitch() {
        switchController.reset();
    }

    public void startDownload(boolean force, EngineDownloadListener listener) {
        updateManager.addListener(listener);
        updateManager.startEngine(force);
    }

    public void cancelDownload() {
        updateManager.reset();
    }
}
