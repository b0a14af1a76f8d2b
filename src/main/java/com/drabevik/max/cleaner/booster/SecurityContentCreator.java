/*
 * Decides whether the security content may be recommended and builds its card. checkValid reports
 * the result of three checks in order: the config enable flag, the time since the last promotion,
 * and the time since the last security scan. The last promotion time is read from the
 * multi-process store that SecurityUserPresentContent writes each time it builds its view.
 * createContent wraps the target URI in a SecurityUserPresentContent.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

public class SecurityContentCreator implements ContentCreator {

    @Override
    public void checkValid(ContentCreator5.ValidityCallback callback) {
        callback.onResult(isContentValid());
    }

    /*
     * Valid when:
     * 1. content is enabled in config
     * 2. interval from last promotion is not smaller than config
     * 3. the last security scan is at least three days old
     */
    private boolean isContentValid() {
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "Security", "Enable")) {
            Logger.d("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        // Converts config hours to milliseconds: 1000 * 3600 is multiplied by the float and then
        // cast to long, e.g. 1.5 gives 5,400,000 ms. A missing value gives 0, so this check never
        // blocks.
        long interval = (long) (1000 * 3600 * ConfigHelper.getConfigFloat(0, "Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour"));
        PreferenceStore multiProcess = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_content");
        // The default of 0 makes the elapsed time equal the whole current epoch time, so content
        // that was never promoted passes the interval check.
        long lastPromotedTime = multiProcess.getLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", 0);
        boolean isInTimeInterval = (System.currentTimeMillis() - lastPromotedTime) < interval;
        if (isInTimeInterval) {
            Logger.d("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }

        // The product is 259,200,000 ms, which fits in an int, so computing it with int operands
        // does not overflow.
        long threeDays = 3 * 24 * 3600 * 1000;
        if (System.currentTimeMillis() - SecurityProvider.getLastScanTime(HSApplication.p()) < threeDays) {
            Logger.d("RR_CONTENT", "SecurityContentCreator isValid() result = false. reason: security scan not expired");
            return false;
        }

        Logger.d("RR_CONTENT", "SecurityContentCreator isValid() result = true");
        return true;
    }

    @Override
    public ContentCard createContent(String targetUri) {
        return new SecurityUserPresentContent(targetUri);
    }

    @Override
    public String getName() {
        return "Security";
    }
}
