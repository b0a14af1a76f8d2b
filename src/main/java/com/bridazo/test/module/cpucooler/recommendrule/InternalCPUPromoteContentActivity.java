/*
 * Fills the display fields of a MainBackLauncherAlertBaseActivity subclass with CPU promotion
 * content, and opens the CPU cooler when the action is tapped. initContent reads the current
 * temperature from BatteryLevelHelper and puts it into the title in Celsius or Fahrenheit,
 * following the temperature-unit setting.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

import com.drabevik.max.cleaner.booster.BatteryLevelHelper;
import com.drabevik.max.cleaner.booster.CpuCoolerStatus;
import com.drabevik.max.cleaner.booster.CpuTemperature;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.main.recommendrule.mainbacklauncher.MainBackLauncherAlertBaseActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class InternalCPUPromoteContentActivity extends MainBackLauncherAlertBaseActivity {


    @Override
    public void onActionClicked() {
        CpuTemperature.openCpuCooler(this);
    }

    @Override
    public void initContent() {
        promoteName = "CPU";
        contentName = "CPU";
        adPlacement = "InternalCpuPromote";
        icon = getResources().getDrawable(R.drawable.aew);
        // The reading is cast to int before any unit choice, so a fractional value such as 36.8
        // shows as 36 in Celsius mode.
        int currentTemperature = (int) (BatteryLevelHelper.getInstance().getCurrentTemperature());

        title = getString(R.string.of, SettingProvider.isCelsiusTemperatureUnit(this) ? (currentTemperature + getString(R.string.ag9)) : (int) CpuCoolerStatus.celsiusToFahrenheit(currentTemperature) + getString(R.string.ag_));
        description = getString(R.string.k6);
        actionText = getString(R.string.k8);
        closeText = getString(R.string.a7k);
    }
}
