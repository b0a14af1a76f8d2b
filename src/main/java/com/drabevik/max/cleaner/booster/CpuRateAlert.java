/*
 * Decides whether to show the rate prompt after a CPU clean and then shows it. The prompt needs
 * the CPU placement, a nonzero configured count, no earlier CPU prompt, the shared rate-alert
 * gate, a clean this session and enough cleans. show() records the display before opening the
 * dialog.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.cpucooler.CpuContentProvider;

public class CpuRateAlert implements RateAlertHandler {

    @Override
    public String getName() {
        return "CpuRateAlert";
    }

    @Override
    public boolean isValid(String placement) {
        // The same config value, default 2, is both the on/off switch and the minimum clean count.
        // With the default, the second clean qualifies, while 0 turns the prompt off.
        return "CpuCooler".equals(placement) && FeatureConfig.getConfigIntDefault(2, "Application", "Modules", "RateAlert", "CPU") != 0 && !RateAlertHelper.isCpuCoolerRateAlertShowed()&&RateAlertHelper.shouldShowRateAlert()&&CpuContentProvider.isCleanedInSession()&&CpuContentProvider.getCleanCount() >= FeatureConfig.getConfigIntDefault(2, "Application", "Modules", "RateAlert", "CPU");
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        RateAlertHelper.setCpuCoolerRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();
        RateAlertLauncher.showRateAlert(activity,activity.getString(R.string.ama), activity.getString(R.string.a4d,activity.getString(R.string.adc)),"CPU");
    }

}
