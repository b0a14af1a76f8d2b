/*
 * Decides whether the SafeBox recommendation may appear, and creates it as a SafeBoxPromoteAction.
 * isValid needs an autopilot flag, a remote enable switch, click and display counts under their
 * configured limits, and the configured number of hours since the last display. The counters and
 * the last display time live in one MMKV store. The static incrementers and recordDisplayTime
 * write that store from outside, so callers must invoke them for the limits and the interval to
 * take effect.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class SafeBoxContentRecommend implements ContentCreator {
    /**
     * Uses the same store name as the static methods, so the instance checks see their writes.
     */
    private MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box_content_creator");

    public static void incrementClickCount() {
        MMKVStorage p = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box_content_creator");
        p.putInt("PREF_KEY_CLICK_COUNT", p.getInt("PREF_KEY_CLICK_COUNT", 0) + 1);
    }

    private boolean isDisplayIntervalPassed() {
        int configIntDefault = FeatureConfig.getConfigIntDefault(24, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour"});
        long j = this.prefs.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        // Hours become milliseconds in long arithmetic: the default 24 gives 24*60*60*1000 =
        // 86,400,000 ms. With no recorded time (0), the difference is the full current epoch time,
        // so the interval counts as passed.
        return System.currentTimeMillis() - j > ((((long) configIntDefault) * 60) * 60) * 1000;
    }

    public static void recordDisplayTime() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box_content_creator").putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    private boolean isDisplayCountUnderLimit() {
        // The limit defaults to 0, so without a configured DisplayCountLimit the test 0 < 0 is
        // false and isValid fails.
        return this.prefs.getInt("PREF_KEY_DISPLAY_COUNT", 0) < FeatureConfig.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "DisplayCountLimit"});
    }

    private boolean isClickCountUnderLimit() {
        return this.prefs.getInt("PREF_KEY_CLICK_COUNT", 0) < FeatureConfig.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "ClickCountLimit"});
    }

    public static void incrementDisplayCount() {
        MMKVStorage p = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box_content_creator");
        p.putInt("PREF_KEY_DISPLAY_COUNT", p.getInt("PREF_KEY_DISPLAY_COUNT", 0) + 1);
    }

    @Override
    public DonePageContent createContent() {
        return new SafeBoxPromoteAction();
    }

    @Override
    public String getName() {
        return "SafeBox";
    }

    @Override
    public boolean isValid(String str) {
        // The checks run left to right and stop at the first false one. Enable defaults to false,
        // so remote config must switch this content on.
        return AutopilotConfig.getBooleanVariation("topic-1531814517661-438", "whether_safebox", true) && FeatureConfig.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "Enable"}) && isClickCountUnderLimit() && isDisplayCountUnderLimit() && isDisplayIntervalPassed();
    }
}
