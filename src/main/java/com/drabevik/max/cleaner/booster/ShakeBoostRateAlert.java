package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * The rate alert after a memory boost once shake boost is switched on, under the same limits as
 * the boost rate alert (shown once, within the rate-alert frequency).
 */
public class ShakeBoostRateAlert implements DoneBackMainContent {

    @Override
    public String getName() {
        return "ShakeBoostRateAlert";
    }

    @Override
    public boolean isValid(String scene) {
        return "MemoryBoost".equals(scene)
                && SettingProvider.isShakeBoostOpened(HSApplication.getContext())
                && !RateAlertHelper.isMemoryBoostRateAlertShowed()
                && RateAlertHelper.shouldShowRateAlert();
    }

    @Override
    public void show(HSAppCompatActivity context) {
        RateAlertHelper.setMemoryBoostRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();
        RateAlertLauncher.showRateAlert(context, context.getString(R.string.alb),
                context.getString(R.string.a4d, context.getString(R.string.adc)), "ShakeBoost");
    }
}
