package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs APK files one after another through the system's package installer. When the screen
 * comes back (checkInstallResults), the APK just offered is checked against the installed apps,
 * then the next one is offered; the listener hears each result and the number installed.
 */
public class ApkInstaller {

    public interface Listener {
        /** The APK's app was not installed before and is now. */
        void onInstalled(HSCommonFileCache file);

        /** The APK's app was installed before and now has the APK's version. */
        void onReplaced(HSCommonFileCache file);

        void onFinished(int installedCount);
    }

    private final Activity activity;
    private final Listener listener;
    private final List<HSCommonFileCache> pending = new ArrayList<>();
    private HSCommonFileCache current;
    private int installedCount;

    public ApkInstaller(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void install(List<HSCommonFileCache> files) {
        pending.clear();
        pending.addAll(files);
        installedCount = 0;
        installNext();
    }

    private void installNext() {
        while (!pending.isEmpty()) {
            current = pending.remove(0);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(current.b())), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                current = null;
            }
        }
        listener.onFinished(installedCount);
    }

    /** Checks the APK offered last, then offers the next. Nothing happens when none is pending. */
    public void checkInstallResults() {
        if (current == null) {
            return;
        }
        HSApkInfo info = current.q();
        if (info != null) {
            try {
                PackageInfo installed = activity.getPackageManager().getPackageInfo(info.d(), 0);
                if (!info.bb()) {
                    installedCount++;
                    listener.onInstalled(current);
                } else if (installed.versionCode == info.bp()) {
                    installedCount++;
                    listener.onReplaced(current);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: the user cancelled.
            }
        }
        current = null;
        installNext();
    }
}
