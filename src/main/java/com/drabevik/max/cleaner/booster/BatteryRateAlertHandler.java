/*
 * Decides whether to show the battery saver rate prompt on the done page, and shows it. isValid
 * needs all of these: the BatterySaver module, a non-zero configured threshold (default 2), no
 * earlier battery prompt, the shared rate-alert gate, and a real clean in this session. It then
 * also needs a clean count of at least that same threshold. show marks the prompt as shown before
 * opening it.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

public class BatteryRateAlertHandler implements DoneBackMainContent {
    @Override
    public String getName() {
        return "BatteryRateAlert";
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        // Both flags are written before the dialog opens, so a later isValid call fails the
        // isBatterySaverRateAlertShowed check.
        RateAlertHelper.setBatterySaverRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();
        RateAlertLauncher.showRateAlert(activity, activity.getString(R.string.al6), activity.getString(R.string.a4d, activity.getString(R.string.adc)), "Battery");
    }

    @Override
    public boolean isValid(String moduleName) {
        boolean preconditionsMet;
        boolean valid = true;
        // The configured value both enables the alert (non-zero) and sets the clean count it needs
        if ("BatterySaver".equals(moduleName) && ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "Modules", "RateAlert", "Battery"}) != 0 && !RateAlertHelper.isBatterySaverRateAlertShowed() && RateAlertHelper.shouldShowRateAlert() && BatterySaverContentProvider.isRealCleanInCurrentSession()) {
            preconditionsMet = true;
        } else {
            preconditionsMet = false;
        }
        // With the default threshold of 2, a first clean (count 1) is rejected and the second
        // clean (count 2) passes.
        if (!preconditionsMet || BatterySaverContentProvider.getCleanCount() < ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "Modules", "RateAlert", "Battery"})) {
            valid = false;
        }
        return valid;
    }
}
