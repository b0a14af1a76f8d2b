/*
 * Decides whether the memory content may be shown, and builds it with the current used-memory
 * percent. isValid passes only when the config Enable flag is on (default off) and used memory
 * reaches MemoryAlarm (default 40). At least TimeIntervalInHour hours (default 6) must also have
 * passed since MemoryContent last stored its display time.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class MemoryContentCreator implements ContentViewCreator {

    @Override
    public ContentView createContent() {
        long totalSpace = MemoryStats.getTotalMemory();
        // used memory in percent
        int percent = (int) (100.0f * (totalSpace * 1.0f - MemoryStats.getAvailableMemory()) / totalSpace);
        return new MemoryContent(percent);
    }

    @Override
    public boolean isValid() {
        boolean result;
        if (!ConfigHelper.getConfigBoolean(false, new String[] {"Application", "ContentRecommendRule", "Content", getName(), "Enable"})) {
            Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        long total = MemoryStats.getTotalMemory();
        int usedMemoryPercent = (int) (100.0f * (total * 1.0f - MemoryStats.getAvailableMemory()) / total);
        int memoryAlarmPercent = ConfigHelper.getConfigIntDefault(40, new String[] {"Application", "ContentRecommendRule", "Content", getName(), "MemoryAlarm"});
        // An equal value passes: 40% used against an alarm of 40 continues to the time check.
        if (usedMemoryPercent < memoryAlarmPercent) {
            Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = false. The usedMemoryPercent is less than memoryAlarmPercent,Return!");
            return false;
        }

        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_memory_content");
        long lastDisplayTimestamp = mmkvStorage.getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", 0L);
        float timeIntervalInHour = ConfigHelper.getConfigFloat(6.0f,
                new String[] {"Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour"});
        // Hours become milliseconds in float and are then truncated: 6 gives 21,600,000 ms. A
        // missing timestamp reads as 0, so the check passes when no display has been recorded.
        result = (System.currentTimeMillis() - lastDisplayTimestamp >= (long) (timeIntervalInHour * 60.0f * 60.0f * 1000.0f));
        Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = " + result);
        return result;
    }

    @Override
    public String getName() {
        return "Memory";
    }
}
