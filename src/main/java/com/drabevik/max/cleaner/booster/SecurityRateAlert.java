/*
 * Decides whether to ask for a rating after security work and shows that request. isValid needs
 * the module name Security, a nonzero config threshold, no earlier security rate alert, approval
 * from RateAlertHelper, at least the threshold number of scans, and at least two fixed items. show
 * marks the alert as shown before launching it, so later isValid calls return false.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class SecurityRateAlert implements RateAlertHandler {

    @Override
    public boolean isValid(String moduleName) {
        if (!"Security".equals(moduleName) ||
                ConfigHelper.getConfigIntDefault(1, "Application", "Modules", "RateAlert", "Security") == 0 ||
                RateAlertHelper.isSecurityRateAlertShowed() || !RateAlertHelper.shouldShowRateAlert()) {
            return false;
        }

        // Adds fixed issues, risks and threats; for example, 1 + 0 + 1 = 2 is enough.
        boolean hasEnoughIssues = getTotalCount() >= 2;

        // The same config value, default 1, is the minimum scan count; a value of 0 was already
        // rejected above.
        return SecurityProvider.getScanCount() >= ConfigHelper.getConfigIntDefault(1, "Application", "Modules", "RateAlert", "Security") && hasEnoughIssues;
    }

    private int getTotalCount() {
        return SecurityProvider.getFixedIssueCount(HSApplication.p())
                + SecurityProvider.getFixedRiskCount(HSApplication.p())
                + SecurityProvider.getFixedThreatCount(HSApplication.p());
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertHelper.setSecurityRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();

        RateAlertLauncher.showRateAlert(activity,
                activity.getString(R.string.a4m, getTotalCount()),
                activity.getString(R.string.a4d, activity.getString(R.string.adc)), "Security");
    }

    @Override
    public String getName() {
        return "SecurityRateAlert";
    }

}
