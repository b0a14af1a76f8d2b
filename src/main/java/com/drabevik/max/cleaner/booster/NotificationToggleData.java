/*
 * Holds the flags that decide whether each notification toggle shows an alert, and recomputes them
 * against thresholds read from FeatureConfig. Each state is 0 for normal or 1 for alert. Each
 * update method first copies the current value into its last* field, so hasStateChanged can
 * compare the old and new values after updateAllStates. An alert is forced to 0 while the matching
 * clean happened within the last hour, during the current session, or within a short window after
 * that session ended. The memory and app-usage states are set from scan listeners, so they may
 * change after the update call returns.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;
import java.util.Random;

public class NotificationToggleData {
    private int memoryBoostState;
    private int batteryState;
    private int appUsageState;
    private int cpuTemperature;
    private boolean batteryEnabled;
    private boolean memoryBoostEnabled;
    private boolean appUsageEnabled;
    private int boostPercent;
    private int memoryBoostResult = 0;
    private int lastMemoryBoostState = 0;
    private int lastCpuTemperature = 0;
    private int lastBatteryState = 0;
    private int lastAppUsageState = 0;
    private boolean lastAppUsageEnabled;


    public void updateCpuTemperatureState() {
        // Sticky: once 1, the value stays 1 until a recent clean resets it to 0. Here 1000*60*60
        // ms is one hour and 1000*60*2 ms is two minutes.
        lastCpuTemperature = cpuTemperature;
        long cpuCoolerOptimizerInterval = System.currentTimeMillis() - CpuContentProvider.getLastCleanedTime();
        Logger.log("NotificationToggleData", "cpuTemperature = " + cpuTemperature + " cpuTem optimizerInterval = " + cpuCoolerOptimizerInterval);
        if (cpuCoolerOptimizerInterval < 1000 * 60 * 60 || CpuContentProvider.isCleanedInSession() || System.currentTimeMillis() - CpuContentProvider.getLastCleanedSessionEndTime() < 1000 * 60 * 2) {
            cpuTemperature = 0;
        } else if (cpuTemperature != 1) {
            cpuTemperature = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature() > getCpuThreshold() ? 1 : 0;
        }
    }

    public int getBoostPercent() {
        // Lazily seeds a value just under the threshold: with the default threshold of 60,
        // nextInt(3) gives 0 to 2, so the result is 57, 58 or 59.
        if (boostPercent <= 0) {
            Random random = new Random();
            boostPercent = new Integer(getBoostThreshold() - random.nextInt(3) - 1);
        }
        return boostPercent;
    }

    public void updateAppUsageEnabled() {
        // The old value is saved first so that hasStateChanged sees a change in this flag.
        lastAppUsageEnabled = appUsageEnabled;
        appUsageEnabled = NotificationToggleActions.isFlashlightOn();
    }

    public boolean isAppUsageEnabled() {
        return appUsageEnabled;
    }

    public boolean isCpuTemperatureNormal() {
        return cpuTemperature == 0;
    }

    void updateAppUsageState() {
        lastAppUsageState = appUsageState;
        if (System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanTime() >=
                (1000 * 60 * 60) && !BatterySaverContentProvider.isRealCleanInCurrentSession() &&
                (System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanSessionEndTime() >= (1000 * 60 * 2))) {
            // Whitelisted apps are left out of the scan; the state becomes 1 only when more than
            // getAppUsageThreshold() apps are reported, which is 4 by default.
            UsageScanCallbacks.getInstance().setExcludedPackages(AppWhitelist.getWhitelist(false));
            UsageScanCallbacks.getInstance().startScan(new UsageScanCallbacks.Listener() {
                @Override
                public void onSucceeded(List<HSAppUsageInfo> apps) {
                    appUsageState = apps.size() > getAppUsageThreshold() ? 1 : 0;
                }

                @Override
                public void onProgress(int progress, String packageName) {

                }
            });
        } else {
            appUsageState = 0;
        }
    }

    public void setBoostPercent(int aBoostPercent) {
        Logger.log("NotificationToggleData", "setBoostPercent, boostPercent = " + aBoostPercent);
        boostPercent = aBoostPercent;
    }

    void updateMemoryBoostState(final Runnable callback) {
        lastMemoryBoostState = memoryBoostState;
        // Unlike the other states, the window after a session is configurable: CleanExpireTime
        // defaults to 120 seconds, and times 1000 that gives 120000 ms.
        if (System.currentTimeMillis() - CleanPrefs.getRealCleanTime() >=
                (1000 * 60 * 60) && !CleanPrefs.isRealCleanInCurrentSession() &&
                (System.currentTimeMillis() - CleanPrefs.getRealCleanSessionEndTime() >=
                        FeatureConfig.getConfigIntDefault(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000)) {
            // When memoryBoostEnabled is false, the state keeps its old value and the callback is
            // never run; the callback also never runs in the reset branch.
            if (memoryBoostEnabled) {
                JunkScanner2.getInstance().startScan(new JunkScanner2.ScanListener() {
                    @Override
                    public void onResult(JunkResult result) {
                        // Alert when the total junk size is above getJunkThreshold(); the callback
                        // runs only after this result arrives.
                        memoryBoostState = result.getScanResult().getTotalSize() > getJunkThreshold() ? 1 : 0;
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    @Override
                    public void onProgress(JunkScanner2.ScanProgress event) {
                    }
                });
            }
        } else {
            memoryBoostState = 0;
        }
    }

    public void setBatteryEnabled(boolean enabled) {
        batteryEnabled = enabled;
    }

    public int getBatteryThreshold() {
        return FeatureConfig.getConfigIntDefault(45, new String[]{"Application", "Modules", "Toggle", "BatteryAlarm"});
    }

    public int getJunkThreshold() {
        // The default JunkAlarm of 2 gives 2*10*1024 = 20480, which is compared with the scan's
        // total size.
        return FeatureConfig.getConfigIntDefault(2, new String[]{"Application", "Modules", "Toggle", "JunkAlarm"}) * 10 * 1024;
    }

    public boolean isBatteryNormal() {
        return batteryState == 0;
    }

    public int getAppUsageThreshold() {
        return FeatureConfig.getConfigIntDefault(4, new String[]{"Application", "Modules", "Toggle", "AppUsageAlarm"});
    }

    void updateBoostPercentData() {
        Logger.log("NotificationToggleData", "updateBoostPercentData, boostPercent = " + boostPercent);
        // Recorded before boostPercent is replaced below, so hasStateChanged compares the alert
        // flag of the previous percent with the flag of the new one.
        memoryBoostResult = boostPercent > getBoostThreshold() ? 1 : 0;
        if (!NormalBoostProvider.isCleanValidInCurrentSession() &&
                System.currentTimeMillis() - NormalBoostProvider.getSessionEndTime() >=
                        FeatureConfig.getConfigIntDefault(120, new String[]{"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000 &&
                (System.currentTimeMillis() - NormalBoostProvider.getRealCleanTime() >=
                        (1000 * 60 * 60))) {
            // With no recent clean, the live percent is used; otherwise the threshold minus 1 to 3
            // keeps the value below the alert level.
            boostPercent = NotificationToggleActions.getProgressPercent();
        } else {
            Random random = new Random();
            boostPercent = new Integer(getBoostThreshold() - random.nextInt(3) - 1);
        }
    }

    public void setMemoryBoostEnabled(boolean enabled) {
        memoryBoostEnabled = enabled;
    }

    public boolean hasStateChanged() {
        return lastMemoryBoostState != memoryBoostState ||
                memoryBoostResult != (isBoostBelowThreshold() ? 0 : 1) ||
                lastAppUsageState != appUsageState ||
                lastBatteryState != batteryState ||
                lastCpuTemperature != cpuTemperature ||
                lastAppUsageEnabled != appUsageEnabled;
    }

    void updateBatteryState() {
        lastBatteryState = batteryState;
        // When batteryEnabled is true, batteryState is left as it is, and because lastBatteryState
        // was just copied, no change is reported.
        if (!batteryEnabled) {
            if (System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanTime() >=
                    (1000 * 60 * 60) && !BatterySaverContentProvider.isRealCleanInCurrentSession() &&
                    (System.currentTimeMillis() - BatterySaverContentProvider.getRealCleanSessionEndTime() >=
                            (1000 * 60 * 2))) {
                BatteryInfoProvider.getInstance().refresh();
                // Alert when the refreshed level is above getBatteryThreshold(), which is 45 by
                // default.
                batteryState = BatteryInfoProvider.getInstance().getBatteryLevel() > getBatteryThreshold() ?
                        1 : 0;
            } else {
                batteryState = 0;
            }
        }
    }

    public void setCpuTemperature(int aCpuTemperature) {
        // Stores the 0/1 flag, not the raw temperature: for example, 50 with the default threshold
        // of 45 gives 1.
        cpuTemperature = aCpuTemperature > getCpuThreshold() ? 1 : 0;
    }

    void updateAllStates(Runnable runnable) {
        // updateMemoryBoostState does not wait for its scan; runnable is called only from that
        // scan's result, so it never runs when no scan starts.
        updateMemoryBoostState(runnable);
        updateBatteryState();
        updateAppUsageState();
        updateBoostPercentData();
        updateCpuTemperatureState();
        updateAppUsageEnabled();
    }

    public void setAppUsageEnabled(boolean enabled) {
        lastAppUsageEnabled = appUsageEnabled;
        appUsageEnabled = enabled;
    }

    public int getCpuThreshold() {
        return FeatureConfig.getConfigIntDefault(45,
                new String[]{"Application", "Modules", "Toggle", "CPUAlarm"});
    }

    public boolean isMemoryBoostNormal() {
        return memoryBoostState == 0;
    }

    public boolean isBoostBelowThreshold() {
        return boostPercent <= getBoostThreshold();
    }

    public int getBoostThreshold() {
        // The float ratio is turned into a percent and truncated: the default 0.6 gives 60, so a
        // boostPercent above 60 is an alert.
        return (int) (FeatureConfig.getConfigFloat(0.6f,
                new String[]{"Application", "Modules", "Toggle", "BoostAlarm"}) * 100);
    }

}
