package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.avl.engine.AVLEngine;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.appsecurityinspection.AppVirusFondAlertActivity;

/**
 * Installation content: while real-time protection is on, a newly installed app that the engine
 * finds infected with a threat the scans count (SecurityThreatFilter), and that the user has not
 * ignored, is recorded as a threat and reported in AppVirusFondAlertActivity.
 */
public class VirusIgnoreManager implements ToastPlacementItem {

    @Override
    public String getName() {
        return "AppSecurityInspection";
    }

    @Override
    public void checkValidAndAction(String packageName, AsyncContentCreator.AsyncContentCallback callback) {
        if (!SecurityAlertManager.getInstance().isActive()
                || SecurityProvider.getIgnoredApps(HSApplication.p()).contains(packageName)) {
            callback.onResult(false);
            return;
        }
        HSSecurityInfo info = new HSSecurityInfo(packageName);
        info.q(AVLEngine.Scan(HSApplication.p(), packageName), true);
        if (!SecurityThreatFilter.isDangerous(info)) {
            callback.onResult(false);
            return;
        }
        SecurityProvider.addThreatPackage(HSApplication.p(), packageName);
        Intent intent = new Intent(HSApplication.p(), AppVirusFondAlertActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_INFO", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
        callback.onResult(true);
    }
}
