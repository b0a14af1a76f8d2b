/*
 * Decides whether the app-lock promotion may appear and supplies AppLockContent instances for the
 * content interfaces it implements. isValid combines remote config with the counters that
 * AppLockContentHelper keeps in the multi-process store "optimizer_app_lock_content". It rejects,
 * in this order, when the feature is disabled, when the display cap or the click cap is reached,
 * when the last promotion is too recent, or when a lock password already exists.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

/**
 * Every factory method returns a new AppLockContent, and all validity checks share
 * isValid.
 */
public class AppLockContentCreator implements PromoteProvider, FastBoostContentFactory, ContentPlacementFactory, ContentCreator
{
    @Override
    public FastBoostContent createContent()
    {
        return new AppLockContent();
    }

    @Override
    public ContentStyleTwoProvider createStyleTwoProvider()
    {
        return new AppLockContent();
    }

    @Override
    public PromoteAction createDonePageContent()
    {
        return new AppLockContent();
    }

    @Override
    public ContentCard createContent(String placement)
    {
        return new AppLockContent(placement);
    }

    /**
     * The placement does not change the result; every placement gets the same rule.
     */
    @Override
    public boolean isValid(String placement)
    {
        return isValid();
    }

    /**
     * The callback is invoked right away on the calling thread with the same result as isValid.
     */
    @Override
    public void checkValid(ContentCreator5.ValidityCallback launcherValidityCallback)
    {
        launcherValidityCallback.onResult(isValid());
    }

    public boolean isValid()
    {
        // Defaults to false, so the promotion stays off unless config turns it on.
        boolean isEnabled = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "AppLock", "Enable");
        if (!isEnabled)
        {
            Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() It is not enabled in config,Return false!");
            return false;
        }

        MMKVStorage sharePreferences = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_app_lock_content");
        // The display limit defaults to 0, so without that config key any stored count, even 0,
        // meets the limit and the check fails.
        int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "AppLock", "DisplayCountLimit");
        int hasPromotedCount = sharePreferences.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
        if (hasPromotedCount >= maxDisplayCount)
        {
            Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
            return false;
        }

        long lastPromotedTime = sharePreferences.getLong("APP_LOCK_LAST_PROMOTED_TIME", 0L);
        float timeInterval = ConfigHelper.getConfigFloat(8,"Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour");
        // Converts hours to milliseconds; the default 8 gives 28,800,000 ms, and a fractional
        // value such as 0.5 gives 1,800,000 ms.
        long timePeriod = (long) (timeInterval * 60 * 60 * 1000);
        // For example, a promotion 5 hours ago gives 18,000,000 ms, which is less than 28,800,000,
        // so the result is false. With no promotion yet, the stored time is 0 and the difference
        // is large enough to pass.
        if (System.currentTimeMillis() - lastPromotedTime < timePeriod)
        {
            Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() Because of the Interval Time,Return false!");
            return false;
        }

        // With the default of 2, the promotion stops after recordClick has run twice.
        int maxClickCount = ConfigHelper.getConfigIntDefault(2, "Application", "ContentRecommendRule", "Content", "AppLock", "ClickCountLimit");
        int hasClickedCount = sharePreferences.getInt("APP_LOCK_CLICKED_COUNT", 0);
        if (hasClickedCount >= maxClickCount)
        {
            Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() Because of hasClickedCount is more than maxClickCount,Return false!");
            return false;
        }

        // Once the user has set a lock password there is nothing left to promote, so this check
        // comes last and rejects.
        if (AppLockProvider.isPasswordSet())
        {
            Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() Because of the Password already set,Return false!");
            return false;
        }

        Logger.d("RR_CONTENT", "AppLockContentCreator isContentValid() Return true!");
        return true;
    }

    @Override
    public String getName()
    {
        return "AppLock";
    }

}
