/*
 * Builds clipboard cards for the "SmartLock" placement and decides whether one may appear, using
 * the config switch, the click and promotion times that ClipboardContent stores, and the clipboard
 * state from ColorUtils.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class ClipboardContentCreator implements ContentCreator {

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public void checkValid(ContentCreator5.ValidityCallback callback) {
        // The check runs synchronously, so the callback fires before checkValid returns.
        callback.onResult(isContentValid());
    }

    @Override
    public ContentCard createContent(String contentUri) {
        return new ClipboardContent("SmartLock", contentUri);
    }

    private boolean isContentValid() {
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", getName(), "Enable")) {
            Logger.d("RR_CONTENT", "ClipboardContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }
        // Hours are converted to millis with a default of 8: 8 gives 28,800,000 and 1.5 gives
        // 5,400,000 after truncation to long.
        long hours = (long) (ConfigHelper.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour") * 60 * 60 * 1000);

        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_clipboard_content");
        // A stored time of 0, meaning never clicked, is not today, so this gate passes.
        if (DateUtils.isToday(mmkvStorage.getLong("PREF_KEY_CLIPBOARD_LAST_CLICK_TIME", 0))) {
            Logger.d("RR_CONTENT", "ClipboardContentCreator isValid() result = false. reason: clipboard content clicked today");
            return false;
        }

        long lastNotificationTime = mmkvStorage.getLong("PREF_KEY_CLIPBOARD_LAST_PROMOTED_TIME", 0);

        // A gap equal to the interval passes here; a card never promoted has a time of 0 and
        // clears the interval, so only the clipboard state decides.
        boolean result = System.currentTimeMillis() - lastNotificationTime >= hours
                && !ColorUtils.isClipboardClean();

        // The log uses integer division, so an interval of 1.5 hours is printed as 1.
        Logger.d("RR_CONTENT", "ClipboardContentCreator isValid(), result = " + result
                + ", timeInterval = " + hours / (3600 * 1000) + ", lastPromoteTime = " + (System.currentTimeMillis() - lastNotificationTime) / (3600 * 1000) + " hours ago");

        return result;
    }
}
