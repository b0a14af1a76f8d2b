/*
 * Background task that runs the virus engine on one HSSecurityInfo, by file path or by package
 * name, and attaches the engine's result and a virus description. doInBackground hands its
 * parameters to scanInfos. scanInfos can return before scanning, and otherwise either always scans
 * or consults ScanResultCache, depending on the engine's ability mode.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.avl.engine.AVLEngine;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;

public class VirusScanTask extends CancelableTask {

    public VirusScanTask(Callback callback) {
        super(callback);
    }

    @Override
    protected HSSecurityInfo doInBackground(Object... params) {
        return scanInfos((HSSecurityInfo[]) params);
    }
    /**
     * Scans by path when d() holds and a path is set, otherwise by package when b() holds and a
     * package name is set. The boolean passed to q differs between the two branches. The
     * description lookup runs whenever a virus name is present, even if neither scan branch ran.
     */
    private HSSecurityInfo applyEngineScan(HSSecurityInfo securityInfo) {
        if (securityInfo == null) {
            return null;
        }
        if (securityInfo.d() && !TextUtils.isEmpty(securityInfo.getPath())) {
            int virusScanResult = AVLEngine.Scan(securityInfo.getPath());
            securityInfo.q(virusScanResult, false);
        } else if (securityInfo.b() && !TextUtils.isEmpty(securityInfo.getPackageName())) {
            int virusScanResult = AVLEngine.Scan(HSApplication.p(), securityInfo.getPackageName());
            securityInfo.q(virusScanResult, true);
        }
        String virusName = securityInfo.getVirusName();
        if (!TextUtils.isEmpty(virusName)) {
            String virusDescription = AVLEngine.getDescriptionByVirusName(HSApplication.p(), virusName);
            securityInfo.q(virusDescription);
        }
        return securityInfo;
    }

    /**
     * Only the first element is scanned, and a null or empty argument yields null.
     */
    protected HSSecurityInfo scanInfos(HSSecurityInfo... securityInfos) {
        if (securityInfos == null || securityInfos.length == 0) {
            return null;
        }
        HSSecurityInfo securityInfo = securityInfos[0];
        if (!TextUtils.isEmpty(securityInfo.getPath())) {
            File f = new File(securityInfo.getPath());
            securityInfo.q(f).q(2);
            // When p() is false after these calls, the info is returned without an engine scan.
            if (!securityInfo.p()) {
                return securityInfo;
            }
        }
        // A task that is no longer running returns the info unscanned.
        if (!isRunning()) {
            return securityInfo;
        }
        int aveMode = 1;
        // Defaults to mode 1 when the engine has no getAbilityMode method.
        try {
            aveMode = AVLEngine.getAbilityMode();
        }catch (NoSuchMethodError err) {
            // engine builds without getAbilityMode keep the default mode
        }
        // In mode 2 the info is always scanned, and ScanResultCache is neither read nor written.
        if (aveMode == 2) {
            securityInfo = applyEngineScan(securityInfo);
            return securityInfo;
        }
        // On a cache miss the scanned info is stored. On a hit the engine scan is skipped, and
        // only the description is refreshed for an info that already has a virus name.
        if (!ScanResultCache.getInstance().contains(securityInfo)) {
            securityInfo = applyEngineScan(securityInfo);
            ScanResultCache.getInstance().put(securityInfo);
        }
        else if (!TextUtils.isEmpty(securityInfo.getVirusName())) {
            String virusName = securityInfo.getVirusName();
            if (!TextUtils.isEmpty(virusName)) {
                String virusDescription = AVLEngine.getDescriptionByVirusName(HSApplication.p(), virusName);
                securityInfo.q(virusDescription);
            }
        }

        return securityInfo;
    }
}
