package com.drabevik.max.cleaner.booster;

/**
 * Starts battery monitoring at app start and gives the temperatures the CPU screens show.
 */
public class BatteryLevelHelper {

    private static final BatteryLevelHelper INSTANCE = new BatteryLevelHelper();

    public static void init() {
        BatteryInfoProvider.getInstance().start();
    }

    public static BatteryLevelHelper getInstance() {
        return INSTANCE;
    }

    public int getCpuTemperature() {
        return (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();
    }

    public float getCurrentTemperature() {
        return CpuTemperatureMonitor.getInstance().getCpuTemperature();
    }
}
