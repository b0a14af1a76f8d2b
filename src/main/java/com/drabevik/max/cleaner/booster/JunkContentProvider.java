/*
 * Decides whether a junk-clean recommendation may be shown and creates it, recording the show time
 * that the next check measures against.
 */
package com.drabevik.max.cleaner.booster;

public class JunkContentProvider implements ContentCreator {


    @Override
    public String getName() {
        return "Junk";
    }

    @Override
    public void checkValid(ContentCreator5.ValidityCallback callback) {
        // A missing timestamp defaults to 0, which makes the time since the last show very large,
        // so the interval check passes.
        long timeSinceLastShow = System.currentTimeMillis() - JunkCleaner.prefs.getLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", 0L);
        long realCleanTime = JunkCleaner.getRealCleanTime();

        long timeFromLastClean = System.currentTimeMillis() - realCleanTime;
        float minCleanedHoursAfterJunkClean = FeatureConfig.getConfigFloat(1.0F, "Application", "ContentRecommendRule", "Content", "Junk", "CleanedTimeCheck");
        // Despite its name, this holds milliseconds: the default of 2.0 hours gives 2 × 60 × 60 ×
        // 1000 = 7,200,000.
        float timeInHoursAfterLastShow = FeatureConfig.getConfigFloat(2.0F, "Application", "ContentRecommendRule", "Content", "Junk", "TimeIntervalInHour") * 60F * 60F * 1000F;

        boolean cleanTimeCondition = timeSinceLastShow > timeInHoursAfterLastShow;
        boolean cleanInterval = (timeFromLastClean > minCleanedHoursAfterJunkClean * 60F * 60F * 1000F);
        // All four conditions must hold, and the feature flag defaults to false, so nothing is
        // shown without config.
        boolean showCondition = FeatureConfig.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "Junk", "Enable") && cleanTimeCondition && cleanInterval && !JunkCleaner.isCleanValidInCurrentSession();

        if (showCondition) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    @Override
    public ContentCard createContent(String scene) {
        JunkContentItem junkContentItem = new SmartLockCleanContent();
        junkContentItem.setModuleName("SmartLock");
        junkContentItem.setScene(scene);
        // Stamping the time at creation makes checkValid return false until the configured
        // interval has passed again.
        JunkCleaner.prefs.putLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", System.currentTimeMillis());
        return junkContentItem;
    }
}
