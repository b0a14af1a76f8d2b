/*
 * Supplies the battery card for a placement and decides whether it may be offered. checkValid
 * hands isValid() straight to the callback. isValid passes only when four things hold: the config
 * enables the card, the battery temperature reaches the configured alarm, the last battery clean
 * is old enough, and the display interval has elapsed. The last-shown timestamp it reads is
 * written by BatteryPlacementContent.createView, so producing a card view restarts that interval.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

public class BatteryContentCreator implements ContentCreator {

    @Override
    public ContentCard createContent(String placementName) {
        // The placement name becomes the card's contentUri, which the card parses as a Uri when
        // its button is clicked.
        return new BatteryPlacementContent(placementName);
    }

    @Override
    public String getName() {
        return "Battery";
    }

    @Override
    public void checkValid(ContentCreator5.ValidityCallback callback) {
        callback.onResult(isValid());
    }

    public boolean isValid() {
        boolean isContentValid;
        if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "Enable"})) {
            isContentValid = false;
            LogUtils.d("RR_CONTENT", "BatteryForSmartLockContentCreator isValid() result = false. reason: is not enabled in config");
        } else {
            float temperature = BatteryInfoProvider.getInstance().getBatteryTemperature();
            // A negative reading is replaced by 40, the same fallback BatteryPlacementContent uses
            // for display; with the default alarm of 40 such a reading passes the next check,
            // since 40 < 40 is false.
            if (temperature < 0) {
                temperature = 40;
            }
            if (temperature < ConfigHelper.getConfigFloat(40f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "BatteryTemperatureAlarm"})) {
                LogUtils.d("RR_CONTENT", "BatteryForSmartLockContentCreator isValid()  return false, because temperature less than BatteryTemperatureAlarm");
                return false;
            }
            // Config hours become milliseconds: the default 0.5 gives 1,800,000 ms, so a battery
            // clean within the last 30 minutes blocks the card.
            float cleanedTimeThreshold = ConfigHelper.getConfigFloat(0.5f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "CleanedTimeCheck"}) * 60 * 60 * 1000;
            long timeSinceLastCleanSession = System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanTime();
            if (timeSinceLastCleanSession < cleanedTimeThreshold) {
                LogUtils.d("RR_CONTENT", "BatteryForSmartLockContentCreator isValid()  return false, because clean time less than CleanedTimeCheck");
                return false;
            }
            // The default 6 hours gives 21,600,000 ms. A missing timestamp reads as 0, so a card
            // never shown passes, and an elapsed time exactly equal to the interval also passes.
            long minTimeSinceLastDisplay = (long) (ConfigHelper.getConfigFloat(6f, new String[]{"Application", "ContentRecommendRule", "Content", "Battery", "TimeIntervalInHour"}) * 60 * 60 * 1000);
            long timeSinceLastDisplay = System.currentTimeMillis() - MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_battery_content").getLong("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP", 0);
            isContentValid = timeSinceLastDisplay >= minTimeSinceLastDisplay;

            LogUtils.d("RR_CONTENT", "BatteryForSmartLockContentCreator isValid() result = " + isContentValid);
            return isContentValid;
        }
        return isContentValid;
    }
}
