/*
 * Acts as a factory for the accessibility promotion. Each create method returns a fresh
 * AccessibilityContentViews, which implements all four content types, so every request gets its
 * own view holder. isValid decides whether the promotion may appear, using remote config and the
 * counters in the multi-process store optimizer_accessibility_content, which
 * AccessibilityContentUtils updates on display and click.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class AccessibilityContentCreator implements ContentCreator2, ContentStateListener, FastBoostContentFactory, ContentPlacementFactory {

  @Override
  public FastBoostContent createContent() {
    return new AccessibilityContentViews();
  }

  @Override
  public ContentStyleTwoProvider createStyleTwoProvider() {
    return new AccessibilityContentViews();
  }

  @Override
  public ContentView createContentView() {
    return new AccessibilityContentViews();
  }

  @Override
  public ContentInteractionCallback createInteractionCallback() {
    return new AccessibilityContentViews();
  }

  /**
   * The checks run in order and the first failure wins: config switch, display limit, time since
   * the last display, click limit, then whether accessibility is already on. Only when all of them
   * pass is the result true.
   */
  @Override
  public boolean isValid() {
    boolean result;
    if (ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "Enable"})) {
      MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_accessibility_content");

      int hasPromotedCount = storage.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
      // The limit defaults to 0 when the key is missing. Since the counter starts at 0, the check
      // then fails, and nothing is shown until config sets a positive limit.
      int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit"});
      if (hasPromotedCount >= maxDisplayCount) {
        result = false;
        Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() Because of hasPromotedCount is more than maxDisplayCount,Return false!");
      } else {
        long lastPromoteTime = storage.getLong("ACCESSIBILITY_LAST_PROMOTED_TIME", 0);
        float interval = ConfigHelper.getConfigFloat(8, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour"});
        long currentTime = System.currentTimeMillis();
        // The interval is in hours and is converted to milliseconds: the default 8 gives
        // 28,800,000 ms, so a display 3 hours ago (10,800,000 ms) still blocks. With no stored
        // time, the default of 0 lets the first display through.
        if (currentTime - lastPromoteTime < (long) (interval * 60 * 60 * 1000)) {
          Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() Because of the Interval Time,Return false!");
          result = false;
        } else {
          int hasClickedCount = storage.getInt("ACCESSIBILITY_CLICKED_COUNT", 0);
          int maxClickCount = ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit"});
          if (hasClickedCount >= maxClickCount) {
            result = false;
            Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() Because of hasClickedCount is more than maxClickCount,Return false!");
          } else {
            if (PermissionUtils.isAccessibilityEnabled()) {
              result = false;
              Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() Because of Accessibility is already get,Return false!");
            } else {
              result = true;
              Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() Return true!");
            }
          }
        }
      }
    } else {
      result = false;
      Logger.d("RR_CONTENT", "AccessibilityContentCreator isValid() result = false. reason: is not enable in config");

    }
    return result;
  }

  @Override
  public String getName() {
    return "Accessibility";
  }
}
