package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class ChargingImproverRecommendRule implements ContentCreator3 {
    @Override
    public DonePageContent createDonePageContent() {
        return new ChargingImproverPromotion();
    }

    @Override
    public String getName() {
        return "ChargingImprover";
    }

    @Override
    public boolean isValid(String moduleName) {
        // Offered only when the clean type is not 1 and config enables it. Enable defaults to
        // false, so with no config it is never offered.
        if (ChargingImproverPrefs.getCleanType() != 1 && ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", getName(), "Enable")) {
            MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_protection_level_content_creator");
            return isUnderDisplayLimit(storage) && isIntervalElapsed(storage) && !ChargingImproverPrefs.isChargingImproverOpened();
        }
        Logger.i("RR_CONTENT", "OrganizerContentCreator isValid() result = false. reason: is not enabled in config");
        return false;
    }

    private boolean isUnderDisplayLimit(MMKVStorage storage) {
        int count = storage.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        // The limit defaults to 0, so with no config count < 0 fails and the content is never
        // shown.
        int max = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", this.getName(), "DisplayCountLimit");
        return count < max;
    }

    private boolean isIntervalElapsed(MMKVStorage storage) {
        int hourInterval = ConfigHelper.getConfigIntDefault(24, "Application", "ContentRecommendRule", "Content", this.getName(), "TimeIntervalInHour");
        long lastDisplayTime = storage.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // Hours become milliseconds. The default 24 gives 24 * 60 * 60 * 1000 = 86,400,000 ms.
        long interval = hourInterval * 60L * 60 * 1000;
        return currentTime - lastDisplayTime > interval;
    }


    /**
     * Call this after the content is shown. It bumps the count and stamps the time that
     * isUnderDisplayLimit and isIntervalElapsed read from the same storage.
     */
    public static void recordDisplay() {
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_protection_level_content_creator");

        int count = storage.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        count++;
        storage.putInt("PREF_KEY_DISPLAY_COUNT", count);
        storage.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }
}
