/*
 * Uninstalls a list of apps one at a time by opening the system uninstall screen for each package.
 * start opens the first screen, and nothing moves on until the caller calls checkNext. checkNext
 * asks PackageManager whether the last package is still present, reports the answer through the
 * callback and then opens the next screen. The list passed in is consumed in place, and
 * currentInfo holds the package whose screen was opened most recently.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class AppUninstaller {

    public interface UninstallCallback {
        void onAppStillInstalled(HSAppInfo appInfo);

        void onUninstallFinished(int failedApp);

        void onAppNotInstalled(HSAppInfo appInfo);
    }

    /**
     * Counts the apps that checkNext found no longer installed; this is the number passed to
     * onUninstallFinished.
     */
    private int failedCount;
    private List<HSAppInfo> pendingApps;
    private UninstallCallback callback;
    private Context context;

    private HSAppInfo currentInfo;

    public AppUninstaller(Context context, List<HSAppInfo> apps, UninstallCallback callback) {
        this.context = context;
        pendingApps = apps;
        this.callback = callback;
    }

    private void uninstallNext() {
        if (pendingApps == null || pendingApps.isEmpty()) {
            return;
        }
        try {
            // The entry is removed and remembered before the launch, so a package whose screen
            // fails to open is still checked by checkNext and not opened again.
            currentInfo = pendingApps.remove(0);
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + currentInfo.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        uninstallNext();
    }

    public void checkNext() {
        if (currentInfo != null) {
            try {
                context.getPackageManager().getApplicationInfo(currentInfo.getPackageName(), 0);
                if (callback != null) {
                    callback.onAppStillInstalled(currentInfo);
                }
            } catch (PackageManager.NameNotFoundException e) {
                //it is uninstalled
                if (callback != null) {
                    callback.onAppNotInstalled(currentInfo);
                }
                failedCount++;
            }
            currentInfo = null;
        }

        if (pendingApps.isEmpty()) {
            if (callback != null) {
                callback.onUninstallFinished(failedCount);
                // Cleared so that the finish is reported once; further checkNext calls make no
                // callback.
                callback = null;
            }
        } else {
            uninstallNext();
        }
    }
}
