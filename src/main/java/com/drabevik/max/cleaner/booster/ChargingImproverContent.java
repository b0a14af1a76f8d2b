/*
 * Decides whether the charging improver prompt may appear, then shows it, for two triggers: a
 * battery status change and the user unlocking the device. Both validity checks go through
 * checkContentValid, which reads and updates counters in ChargingImproverPrefs and reports its
 * answer through a callback. The unlock path also requires the device to be charging. When the
 * content is shown, showGuide opens the floating window or a guide activity and records the
 * trigger time that later checks compare against. The daily show count read by the limit check is
 * written by ChargingImproverFloatingWindow.start.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.chargingimprover.ChargingImproverBannerGuideActivity;
import com.bridazo.test.module.chargingimprover.ChargingImproverGuideActivity;

public class ChargingImproverContent implements BatteryStatusChangedContent, UserPresentPlacementContent {
    /**
     * Internal callback that lets both interface-specific callbacks share one validity routine.
     */
    interface ValidityCallback {
        void onResult(boolean isValid);
    }

    /**
     * Runs its checks in order and reports false at the first one that fails, calling the callback
     * exactly once on every path, synchronously before this method returns.
     */
    private void checkContentValid(final ValidityCallback callback) {
        Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent isContentValid()");
        if (ExternalControlUtils.isEnabled()) {
            callback.onResult(false);
            Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent screen is landscape");
        } else if (!ChargingImproverPrefs.isChargingImproverOpened()) {
            callback.onResult(false);
            Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent ChargingImprover is not Opened()");
        } else {
            long currentCleanCount = BatterySaverContentProvider.getRealCleanTime();
            // 180000 ms is three minutes, so content is suppressed for three minutes after the
            // last battery clean recorded by BatterySaverContentProvider.
            if (System.currentTimeMillis() - currentCleanCount < 180000) {
                callback.onResult(false);
                Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent 距上次清理不足三分钟");
            } else {
                if (ChargingImproverPrefs.isBannerEnabled()) {
                    // Three unsafe results in a row without a click turn the feature switch off
                    // and reset the streak, so isChargingImproverOpened fails on later checks
                    // until the switch is enabled again.
                    if (ChargingImproverPrefs.getUnsafeResultSuccessiveShowedWithoutClickCount() >= 3) {
                        callback.onResult(false);
                        Logger.debug("EXTERNAL_RR_CONTENT", "已经三次没有点击了");
                        ChargingImproverPrefs.setSwitchEnabled(false);
                        ChargingImproverPrefs.setUnsafeResultSuccessiveShowedWithoutClickCount(0);
                        return;
                    }
                    final float showedCount = ChargingImproverPrefs.getScanUnsafeResultShowedCount();
                    final float clickedCount = ChargingImproverPrefs.getScanUnsafeResultClickedCount();
                    int oneDayShowLimit = ChargingImproverPrefs.getOneDayShowLimit();
                    // Once a day, adjust the daily show limit by the click-through ratio
                    if (!DateUtils.isToday(ChargingImproverPrefs.getOneDayShowLimitUpdatedTime())) {
                        // The ratio uses the lifetime counters: with 5 shown and 2 clicked it is
                        // 0.4, and a limit of 3 becomes 4; with 10 shown and 1 clicked it is 0.1,
                        // and the limit drops to 2. A limit that starts within 1 to 6 stays there.
                        float percentage = clickedCount / showedCount;
                        if ((double) percentage >= 0.4 && oneDayShowLimit < 6) {
                            oneDayShowLimit++;
                        } else if ((double) percentage < 0.2 && oneDayShowLimit > 1) {
                            oneDayShowLimit--;
                        }
                        ChargingImproverPrefs.setOneDayShowLimit(oneDayShowLimit);
                        ChargingImproverPrefs.setOneDayShowLimitUpdatedTime(System.currentTimeMillis());
                    }
                    int oneDayShowedTime;
                    // The stored daily count belongs to the day of the last show; if that was not
                    // today it is reset to 0 before the comparison.
                    if (DateUtils.isToday(ChargingImproverPrefs.getLastShowedTime())) {
                        oneDayShowedTime = ChargingImproverPrefs.getOneDayShowedCount();
                    } else {
                        oneDayShowedTime = 0;
                        ChargingImproverPrefs.setOneDayShowedCount(0);
                    }
                    Logger.debug("EXTERNAL_RR_CONTENT", "今天展示次数 " + oneDayShowedTime + " 一天展示次数限制 " + oneDayShowLimit);
                    if (oneDayShowedTime >= oneDayShowLimit) {
                        callback.onResult(false);
                        Logger.debug("EXTERNAL_RR_CONTENT", "已经超过今天的展示次数了");
                        return;
                    }
                }
                // With clean type 1 (TYPE_NONE in ChargingImproverPrefs) the interval is fixed at
                // 30 minutes; otherwise it comes from remote config, also defaulting to 30.
                double intervalMinutesUp = ChargingImproverPrefs.getCleanType() == 1 ? ChargingImproverPrefs.getCleanType() == 1 ? 30.0d : 30.0d : RemoteConfig.getDoubleVariation("topic-6zah8l052", "charging_improver_intervals", 30.0d);
                // 30 minutes is 1,800,000 ms, measured from the last time showGuide ran.
                if (System.currentTimeMillis() - ChargingImproverPrefs.getTriggeredLastTime() < intervalMinutesUp * 60.0d * 1000.0d) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent 触发过于频繁");
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        }
    }

    @Override
    public void processOnBatteryStatusChanged() {
        showGuide("BatteryStatusChanged");
    }

    @Override
    public String getName() {
        return "ExternalChargingImprover";
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusChangedContent.Callback callback) {
        checkContentValid(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                callback.onResult(isValid);
            }
        });
    }

    @Override
    public void checkValid(final UserPresentPlacementContent.UserPresentValidityCallback callback) {
        checkContentValid(new ValidityCallback() {
            @Override
            public void onResult(boolean isValid) {
                // The provider is refreshed before the charging flag is read, so the flag is
                // current when it is combined with the validity result.
                BatteryInfoProvider.getInstance().refresh();
                boolean isCharging = BatteryInfoProvider.getInstance().isCharging();
                Logger.log("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent checkValid isCharging" + isCharging);
                // The unlock placement needs both a passing check and a charging device, whereas
                // the battery-status path passes the result through unchanged.
                callback.onResult(isValid && isCharging);
            }
        });
    }

    @Override
    public void onContentShown() {
        showGuide("UserPresent");
    }

    /**
     * Shows the floating window when overlay permission is granted, or otherwise a guide activity.
     * Either way it then records the trigger time that starts the interval in checkContentValid.
     */
    private void showGuide(String source) {
        Logger.debug("EXTERNAL_RR_CONTENT", "ChargingImproverExternalContent GuideActivity");
        if (ChargingImproverPrefs.isBannerEnabled()) {
            if (OverlayPermission.isGranted()) {
                new ChargingImproverFloatingWindow(source).start();
            } else {
                Intent intent = new Intent(HSApplication.p(), ChargingImproverBannerGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A missing activity is ignored, and the trigger time is still recorded below, so
                // the interval check applies even when nothing appeared.
                try {
                    HSApplication.p().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
            }
        } else {
            Intent intent = new Intent(HSApplication.p(), ChargingImproverGuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                HSApplication.p().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        }
        markScanStarted(source, "GuideClean");
    }

    private void markScanStarted(String source, String type) {
        ChargingImproverPrefs.setTriggeredLastTime(System.currentTimeMillis());
        AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_viewed");
        // showGuide passes "GuideClean", which selects the ChargeImprover_Scan event name.
        AnalyticsLogger.logEvent(TextUtils.equals(type, "GuideClean") ? "ChargeImprover_Scan" : "ChargingImprover_Scan_Start",
                new String[]{"Source", source});
        AnalyticsTopicLogger.logTopicEvent("topic-6zah8l052", "charge_improver_scan");
    }
}
