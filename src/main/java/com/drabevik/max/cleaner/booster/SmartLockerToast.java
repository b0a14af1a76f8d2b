/*
 * Turns smart charging on through SettingProvider with -1 passed as given, then shows a short
 * toast. The toastName argument is not used.
 */
package com.drabevik.max.cleaner.booster;

import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class SmartLockerToast {
    public static void showToast(String toastName) {
        SettingProvider.setSmartChargingWithReport(HSApplication.p(), true, -1);
        Toast.makeText(HSApplication.p(), HSApplication.p().getString(R.string.km), Toast.LENGTH_SHORT).show();
    }
}
