package com.drabevik.max.cleaner.booster;

/**
 * The CPU temperature in degrees Celsius. The host reports no CPU sensor to apps, so this is the
 * temperature of the last battery broadcast (BatteryInfoProvider), read again on each call.
 */
public class CpuTemperatureMonitor {

    private static final CpuTemperatureMonitor INSTANCE = new CpuTemperatureMonitor();

    public static CpuTemperatureMonitor getInstance() {
        return INSTANCE;
    }

    private CpuTemperatureMonitor() {
    }

    public float getCpuTemperature() {
        BatteryInfoProvider.getInstance().refresh();
        return BatteryInfoProvider.getInstance().getBatteryTemperature();
    }
}
