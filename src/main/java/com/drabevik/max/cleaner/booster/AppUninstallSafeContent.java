/*
 * Installation content that searches the public Downloads folder for an APK whose archive package
 * name matches the newly installed package. If one exists, it opens AppManagerActivity and reports
 * true; otherwise it reports false and starts nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appmanagement.AppManagerActivity;

import java.io.File;

/**
 * Installation content: when the installer APK of the newly installed app is still in the
 * download folder, the app manager is opened so the file can be removed.
 */
public class AppUninstallSafeContent implements ToastPlacementItem {

    @Override
    public String getName() {
        return "InstalledApkFileDeletion";
    }

    @Override
    public void checkValidAndAction(String packageName, AsyncContentCreator.AsyncContentCallback callback) {
        if (!hasInstallerApk(packageName)) {
            callback.onResult(false);
            return;
        }
        Intent intent = new Intent(HSApplication.p(), AppManagerActivity.class);
        // NEW_TASK is needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
        callback.onResult(true);
    }

    private boolean hasInstallerApk(String packageName) {
        // listFiles returns null when the folder is missing or unreadable, which counts as no APK.
        // Only the top level is scanned, not subfolders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Only regular files whose names end in ".apk" (case-sensitive) are parsed.
            // getPackageArchiveInfo returns null for files that are not valid packages, and those
            // are skipped.
            if (file.isFile() && file.getName().endsWith(".apk")) {
                PackageInfo info = HSApplication.p().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                // The first matching archive ends the search.
                if (info != null && packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
