/*
 * Decides whether the CPU card may be recommended and creates CpuContent for the app-lock or
 * smart-lock placement. isValid and checkValid run the same synchronous check, and checkValid
 * reports its result through the callback before it returns.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class CpuContentCreator implements SmartLockContentCreator {

    /**
     * Valid only when three things hold: the config switch is on (default off), the current CPU
     * temperature is at least CpuAlarm (default 40), and the last display is older than
     * TimeIntervalInHour (default 6).
     */
    private boolean isCpuContentValid() {
        boolean result = false;
        if (!ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "Enable"})) {
            Logger.d("RR_CONTENT", "CpuContentCreator isValid() result = false. reason: is not enabled in config");
        } else {
            //检查当前温度是否已经过了告警值，如果没有过告警温度，就不进行推荐
            int configTemperature = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();
            int cpuAlarm = ConfigHelper.getConfigIntDefault(40, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "CpuAlarm"});
            if (configTemperature < cpuAlarm) {
                Logger.d("RR_CONTENT", "CpuContentCreator isValid() result = false. The temperature is less than cpuAlarm,Return! ");
            } else {
                long lastDisplayTime = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_cpu_content")
                        .getLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", 0L);
                // Hours become milliseconds: the default 6.0 gives 21,600,000 ms, so a card last
                // shown 5 hours ago is refused.
                long timeInterval = (long) (ConfigHelper.getConfigFloat(6.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "TimeIntervalInHour"}) * 60 * 60 * 1000);

                // With no recorded display the stored value defaults to 0, so the elapsed time is
                // the whole current epoch time and the check passes.
                if (System.currentTimeMillis() - lastDisplayTime > timeInterval) {
                    Logger.d("RR_CONTENT", "CpuContentCreator isValid() result = true");
                    result = true;
                } else {
                    Logger.d("RR_CONTENT", "CpuContentCreator isValid() result = false, cannot display too frequently");
                }
            }
        }
        return result;
    }

    @Override
    public boolean isValid() {
        return isCpuContentValid();
    }

    @Override
    public ContentView createContent() {
        return new CpuContent("AppLock");
    }

    @Override
    public String getName() {
        // Must stay equal to CpuContent.getName, which reports the same "Cpu" name when
        // content is dismissed.
        return "Cpu";
    }

    @Override
    public SmartLockContent createContent(String contentUri) {
        return new CpuContent("SmartLock", contentUri);
    }

    @Override
    public void checkValid(ContentCreator5.ValidityCallback callback) {
        callback.onResult(isCpuContentValid());
    }

}
