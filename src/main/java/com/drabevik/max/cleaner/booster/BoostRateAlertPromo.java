/*
 * Decides whether to show a rate alert once a memory boost finishes, and shows it. isValid
 * requires the scene "MemoryBoost" and a nonzero configured Boost threshold. The boost rate alert
 * must not have been shown before, and the helper must allow rate alerts. A real clean must have
 * happened this session, and the clean count must reach the threshold. show marks the alert as
 * shown, so every later isValid returns false.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Build;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class BoostRateAlertPromo implements DoneBackMainContent {

    @Override
    public String getName() {
        return "BoostRateAlert";
    }

    @Override
    public boolean isValid(String scene) {
        boolean isValid = false;
        if ("MemoryBoost".equals(scene)) {
            // A configured value of 0 switches the alert off; the default is 6.
            if (ConfigHelper.getConfigIntDefault(6, new String[] {"Application", "Modules",
                                                 "RateAlert", "Boost"}) != 0) {
                if (!RateAlertHelper.isMemoryBoostRateAlertShowed() && RateAlertHelper.shouldShowRateAlert()) {
                    if (NormalBoostProvider.isRealCleanInCurrentSession()) {
                        // below Android O the last boost has to have freed at least 50 MB
                        boolean isSizeValid = ((Build.VERSION.SDK_INT >= 26) || (NormalBoostProvider.getLastCleanedSize() >= 52428800L));
                        // The same config value serves as the count threshold: with the default 6,
                        // the sixth real clean and every later one qualify, provided the size
                        // check also holds.
                        if (NormalBoostProvider.getRealCleanCount() >= ConfigHelper.getConfigIntDefault(6, new String[] {"Application", "Modules",
                                                                                                        "RateAlert", "Boost"}) && isSizeValid) {
                            isValid = true;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    @Override
    public void show(HSAppCompatActivity context) {
        RateAlertHelper.setMemoryBoostRateAlertShowed();
        RateAlertHelper.recordRateAlertShown();
        // From API 26 the title is a fixed string. Below API 26 it includes the formatted size
        // freed by the last clean, the same value the size check in isValid uses.
        String title = (Build.VERSION.SDK_INT >= 26) ? context.getString(R.string.alb) :
                context.getString(R.string.a4l, new FileSizeFormatter(NormalBoostProvider.getLastCleanedSize()).formatted);
        String tip = context.getString(R.string.a4d, context.getString(R.string.adc));
        RateAlertLauncher.showRateAlert(context, title, tip, "Boost");
    }
}
