/*
 * Shows the full-screen charging report prompt when isValid allows it, as a content of the
 * app-launch and back placements. isValid checks four conditions in order, each ending the check
 * with false and a log line: the config switch, whether the report is already on, the display
 * count limit, and the time since the last display.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAppLaunchFullActivity;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Offers to turn on the charging report, at app launch and when going back to the main page or
 * to the launcher. The full-screen prompt records each display in "optimizer_charging_report_content".
 */
public class MainContentCreator implements MainBackLauncherContent {

    @Override
    public String getName() {
        return "ChargingReport";
    }

    @Override
    public boolean isValid() {
        // With the switch missing from config the default is false, so the content stays off
        // unless config turns it on.
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "ChargingReport", "Enable")) {
            Logger.d("RR_CONTENT", "MainContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }
        if (SettingProvider.isChargingReportOpened(HSApplication.p())) {
            Logger.d("RR_CONTENT", "MainContentCreator isValid() result = false. reason: charging report is on");
            return false;
        }
        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_charging_report_content");
        // The limit defaults to 0, so with no config value even a count of 0 fails the check
        // below.
        int displayCountLimit = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "ChargingReport", "DisplayCountLimit");
        if (storage.getInt("PREF_KEY_DISPLAY_COUNT", 0) >= displayCountLimit) {
            Logger.d("RR_CONTENT", "MainContentCreator isValid() result = false. reason: display count limit");
            return false;
        }
        // The interval is in hours and may be fractional; the default of 8 becomes 8 * 60 * 60 *
        // 1000 = 28,800,000 ms, and 1.5 becomes 5,400,000 ms.
        float timeInterval = ConfigHelper.getConfigFloat(8, "Application", "ContentRecommendRule", "Content", "ChargingReport", "TimeIntervalInHour");
        // With no recorded display the last time reads 0, so the elapsed time is the whole epoch
        // time and the interval check passes.
        boolean result = System.currentTimeMillis() - storage.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L) >= (long) (timeInterval * 60 * 60 * 1000);
        Logger.d("RR_CONTENT", "MainContentCreator isValid() result = " + result);
        return result;
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ChargingReportAppLaunchFullActivity.class));
        // Passing 0 for both animations makes the full-screen activity appear with no transition.
        activity.overridePendingTransition(0, 0);
    }
}
