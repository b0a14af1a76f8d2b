/*
 * Applies the same config, memory-threshold and display-interval checks as MemoryContentCreator,
 * and adds a minimum wait after the last real clean. It builds a MemoryContent bound to a uri,
 * which its card click uses to send a notification. checkValid passes the isValid result to the
 * callback.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class NamedMemoryContentCreator implements ContentCreator {

    @Override
    public ContentCard createContent(String uri) {
        long totalSpace = MemoryStats.getTotalMemory();
        // used memory in percent
        int percent = (int) (100.0f * (totalSpace * 1.0f - MemoryStats.getAvailableMemory()) / totalSpace);
        return new MemoryContent(percent, uri);
    }

    public boolean isValid() {
        boolean result;
        if (!ConfigHelper.getConfigBoolean(false, new String[] {"Application", "ContentRecommendRule", "Content", getName(), "Enable"})) {
            Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        long total = MemoryStats.getTotalMemory();
        int usedMemoryPercent = (int) (100.0f * (total * 1.0f - MemoryStats.getAvailableMemory()) / total);
        int memoryAlarmPercent = ConfigHelper.getConfigIntDefault(40, new String[] {"Application", "ContentRecommendRule", "Content", getName(), "MemoryAlarm"});
        if (usedMemoryPercent < memoryAlarmPercent) {
            Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = false. The usedMemoryPercent is less than memoryAlarmPercent,Return!");
            return false;
        }

        long lastRealCleanTime = NormalBoostProvider.getRealCleanTime();
        // Hours become milliseconds: the default 0.5 gives 1,800,000 ms, so a clean 20 minutes ago
        // makes the content invalid.
        float cleanedTimeCheck = ConfigHelper.getConfigFloat(0.5f,
                new String[] {"Application", "ContentRecommendRule", "Content", getName(), "CleanedTimeCheck"}) * 60.0f * 60.0f * 1000.0f;
        if (System.currentTimeMillis() - lastRealCleanTime < cleanedTimeCheck) {
            Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = false. The clean time is less than CleanedTimeCheck,Return!");
            return false;
        }

        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_memory_content");
        long lastDisplayTimestamp = mmkvStorage.getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", 0L);
        float timeIntervalInHour = ConfigHelper.getConfigFloat(6.0f,
                new String[] {"Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour"});
        // This reads the same key that MemoryContent writes, so a display of content built by
        // either creator delays both creators.
        result = (System.currentTimeMillis() - lastDisplayTimestamp >= (long) (timeIntervalInHour * 60.0f * 60.0f * 1000.0f));
        Logger.debug("RR_CONTENT", "MemoryContentCreator isValid() result = " + result);

        return result;
    }

    @Override
    public String getName() {
        return "Memory";
    }

    @Override
    public void checkValid(ContentCreator5.ValidityCallback result) {
        // The callback runs before checkValid returns, on the caller's thread.
        result.onResult(isValid());
    }
}
