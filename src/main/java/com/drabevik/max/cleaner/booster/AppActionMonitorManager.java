/*
 * Watches package add, replace and remove broadcasts and turns each into one handled event. Each
 * handler updates a daily counter in AppActionPrefs, then hands the package name to the matching
 * placement singleton. The receiver is registered in the private constructor, so it starts
 * listening only when getInstance is first called. Each handler also keeps the last package and
 * flag it ran with, so that a later call with flag 0 is dropped after the receiver already handled
 * that package.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormerio.app.framework.HSApplication;

public class AppActionMonitorManager {

    /**
     * Last package each handler processed; later calls are compared with it to spot duplicates.
     */
    private String lastRemovedPackage = "";
    private String lastAddedPackage = "";
    private String lastUpdatedPackage = "";
    /**
     * Flag of each handler's last processed call; the receiver always passes 1.
     */
    private int removeFlag = 0;
    private int addFlag = 0;
    private int updateFlag = 0;

    static class InstanceHolder {
        private static final AppActionMonitorManager instance = new AppActionMonitorManager();
    }

    public static AppActionMonitorManager getInstance() {
        return InstanceHolder.instance;
    }

    private AppActionMonitorManager() {

        IntentFilter intentFilter = new IntentFilter();
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of these actions.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ADDED and REMOVED with EXTRA_REPLACING set are halves of an upgrade; skipping
                // them leaves REPLACED as the only path for an update, so an update is not also
                // counted as a removal plus an install.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger.d("AppActionMonitorManager", "receive ACTION_PACKAGE_ADDED, dynamical receive");
                    handleAppInstall(intent.getData().getSchemeSpecificPart(), 1);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger.d("AppActionMonitorManager", "receive ACTION_PACKAGE_REMOVED, dynamical receive");
                    handleAppUninstall(intent.getData().getSchemeSpecificPart(), 1);

                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    Logger.d("AppActionMonitorManager", "receive ACTION_PACKAGE_REPLACED, dynamical receive");
                    handleAppUpgrade(intent.getData().getSchemeSpecificPart(), 1);
                }
            }
        };
        HSApplication.p().registerReceiver(receiver, intentFilter);
    }

    public void handleAppInstall(String packageName, int flag) {
        // Dropped when the package is null, or when flag is 0 and the last processed call was for
        // the same package with flag 1. Example: the receiver handles x with 1, then
        // handleAppInstall(x, 0) is dropped; a repeat with 1, or a 0 after a 0, still runs.
        if (packageName == null || (packageName.equals(lastAddedPackage) && flag == 0 && addFlag == 1)) {
            Logger.d("AppActionMonitorManager", "handleAppInstallation cancel for duplicate");
        } else {
            Logger.d("AppActionMonitorManager", "handleAppInstallation start");
            lastAddedPackage = packageName;
            addFlag = flag;
            AppActionPrefs.recordAppInstall();
            InstallationPlacement.getInstance().processInstallationContent(packageName);
        }
    }

    public void handleAppUpgrade(String packageName, int flag) {
        // Same duplicate rule as handleAppInstall, using the update fields.
        if (packageName == null || (packageName.equals(lastUpdatedPackage) && flag == 0 && updateFlag == 1)) {
            Logger.d("AppActionMonitorManager", "handleAppUpgrade cancel for duplicate");
        } else {
            Logger.d("AppActionMonitorManager", "handleAppUpgrade start");
            lastUpdatedPackage = packageName;
            updateFlag = flag;
            AppActionPrefs.recordAppUpdate();
            UpdatePlacement.getInstance().processUpdateContent(packageName);
        }
    }

    public void handleAppUninstall(String packageName, int flag) {
        // Same duplicate rule as handleAppInstall, using the removal fields.
        if (packageName == null || (packageName.equals(lastRemovedPackage) && flag == 0 && removeFlag == 1)) {
            Logger.d("AppActionMonitorManager", "handleAppUnInstallation cancel for duplicate");
        } else {
            Logger.d("AppActionMonitorManager", "handleAppUnInstallation start");
            lastRemovedPackage = packageName;
            removeFlag = flag;
            AppActionPrefs.recordAppUninstall();
            UninstallationPlacement.getInstance().processUninstallationContent(packageName);
        }
    }
}
