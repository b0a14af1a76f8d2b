package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.chargingimprover.recommendrule.ChargingImproverRecommendActivity;

public class ExternalChargingImproverAlertContent implements BatteryStatusChangedContent {
    @Override
    public String getName() {
        return "ExternalChargingImproverAlert";
    }

    @Override
    public void batteryStatusChangedCheckValid(Callback callback) {
        callback.onResult(isContentValid());
    }

    /**
     * Checks run in order and only the first failing reason is logged. The result is true only if
     * every check passes.
     */
    private boolean isContentValid() {
        boolean result = false;
        Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent checkValid()");
        // While external control is enabled the alert is never valid.
        if (ExternalControlUtils.isEnabled()) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent screen is landscape");
        } else if (ChargingImproverPrefs.isChargingImproverOpened()) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent isContentValid false 用户已经开启");
        } else if (ChargingImproverPrefs.getCleanType() == 1) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent isContentValid false 功能没有");
        } else if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "Enable")) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent isContentValid false 推荐配置没开");
        } else if (ChargingImproverPrefs.getRecommendAlertShowCount() >= ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "DisplayCountLimit")) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent isContentValid false 超过显示次数限制");
        } else if (System.currentTimeMillis() - ChargingImproverPrefs.getRecommendAlertShowTime() <= ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "ExternalChargingImproverAlert", "TimeIntervalInHour") * 60L * 60 * 1000) {
            Logger.d("EXTERNAL_RR_CONTENT", "ChargingImproverRecommendAlertContent isContentValid false 推荐过于频繁");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void processOnBatteryStatusChanged() {
        // FLAG_ACTIVITY_NEW_TASK is required because this starts an activity from the application
        // context, not from an activity.
        HSApplication.p().startActivity(new Intent(HSApplication.p(), ChargingImproverRecommendActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Time and count are recorded after launch and feed the last two checks in isContentValid.
        ChargingImproverPrefs.setRecommendAlertShowTime(System.currentTimeMillis());
        ChargingImproverPrefs.incrementRecommendAlertShowCount();
    }

}
