/*
 * Runs one scan on SecurityManager's executor. It takes the given items, or else collects APK
 * files or installed apps by section, reports their count with onProgress, then runs one
 * VirusScanTask per target and reports each result with onItem, ending with onFinish. cancel
 * clears the running flag and cancels the VirusScanTask in progress. The loop checks the flag
 * before each target and then reports onError(1, "Canceled"). Any exception reports onError(4,
 * message). All callbacks arrive on the executor's thread.
 */
package com.drabevik.max.cleaner.booster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One engine scan on the engine's executor. Section SECTION_APP scans the installed apps the filter
 * accepts, SECTION_FILE the APK files on the external storage, SECTION_LIST the items given.
 */
public class SecurityScanTask {

    /**
     * start compares only against SECTION_FILE. With null items, any other section value scans the
     * installed apps.
     */
    public static final int SECTION_APP = 1;
    public static final int SECTION_FILE = 2;
    public static final int SECTION_LIST = 4;

    /**
     * The field is volatile because start and cancel write it on the caller's thread while the
     * loop reads it on the executor's thread.
     */
    private volatile boolean running;
    /**
     * Holds the per-target task currently running, so that cancel can stop it.
     */
    private volatile VirusScanTask virusScanTask;

    public void start(final int sectionType, final List<HSSecurityInfo> items, final HSAppFilter filter, final ScanCallback callback) {
        // The flag is set before the task is queued, so isRunning is already true when start
        // returns.
        running = true;
        SecurityManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Given items take precedence over sectionType whenever they are not null.
                    List<HSSecurityInfo> targets = items != null ? items
                            : sectionType == SECTION_FILE ? collectFiles() : collectApps(filter);
                    // An empty scan reports no count; it only finishes.
                    if (!targets.isEmpty()) {
                        callback.onProgress(targets.size());
                    }
                    int index = 0;
                    for (HSSecurityInfo target : targets) {
                        // After a cancel, the target in progress still reports onItem. The next
                        // check then reports onError instead of onFinish.
                        if (!running) {
                            callback.onError(1, "Canceled");
                            return;
                        }
                        virusScanTask = new VirusScanTask(null);
                        HSSecurityInfo result = (HSSecurityInfo) virusScanTask.run((Object[]) new HSSecurityInfo[]{target});
                        // index is incremented before the call, so items are numbered 1 to n.
                        // Three targets report 1, 2 and 3.
                        callback.onItem(++index, result);
                    }
                    running = false;
                    callback.onFinish();
                } catch (Exception e) {
                    running = false;
                    // This also catches exceptions thrown by the callbacks themselves. The onError
                    // call is guarded so that a failing callback does not escape the executor
                    // thread.
                    try {
                        callback.onError(4, e.getMessage());
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    private List<HSSecurityInfo> collectApps(HSAppFilter filter) {
        List<HSSecurityInfo> infos = new ArrayList<>();
        PackageManager pm = HSApplication.p().getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A null filter accepts every installed app.
            if (filter == null || filter.accept(info)) {
                infos.add(new HSSecurityInfo(info.packageName));
            }
        }
        return infos;
    }

    private List<HSSecurityInfo> collectFiles() {
        List<HSSecurityInfo> infos = new ArrayList<>();
        collectFiles(Environment.getExternalStorageDirectory(), infos);
        return infos;
    }

    private void collectFiles(File dir, List<HSSecurityInfo> infos) {
        // listFiles returns null for an unreadable directory, and such a directory is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, infos);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                HSSecurityInfo info = new HSSecurityInfo();
                info.q(file).q(2);
                infos.add(info);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
        // The field is read once into a local because the scan thread may replace it meanwhile.
        VirusScanTask task = virusScanTask;
        if (task != null) {
            task.cancel();
        }
    }
}
