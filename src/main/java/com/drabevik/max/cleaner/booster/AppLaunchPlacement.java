/*
 * Decides whether app-launch content may be shown and shows it, counting launches in a
 * single-process MMKV store. canShowContent and showContent run the same checks in the same order.
 * They skip the launch whose stored count is 1, take valid unconditional content first, and
 * otherwise require both global placement availability and a launch count on the configured
 * schedule before taking normal content. showContent also displays the chosen content, and for
 * normal content it reports the display to PlacementManager2. incrementAppLaunchCount feeds the
 * count that these checks read.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class AppLaunchPlacement {

    private static final String SHARED_PREF_APP_LAUNCH_FULL_PLACEMENT = "optimizer_app_launch_full_placement";

    private ContentPool<AppLaunchContent> contentPool;

    private AppLaunchPlacement() {
        // The two config paths differ only in their last segment, Priority and UnConditional.
        contentPool = new ContentPool<>(new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"},
                new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});
    }

    /**
     * The Tolerance value acts as the interval and InitialValue as the first qualifying count,
     * with defaults of 20 and 3. If the interval is 0 or less, only count == initialValue passes.
     * If it is 1, every count from initialValue on passes. Otherwise counts initialValue,
     * initialValue + interval and so on pass: with the defaults, counts 3, 23 and 43 pass, while 4
     * or 22 fail.
     */
    private boolean isPlacementAvailable() {
        if (!PlacementManager2.getInstance().isPlacementsAvailable()) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement isPlacementAvailable() false due to unexpected placements unavailable");
            return false;
        }

        int appLaunchCount = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_APP_LAUNCH_FULL_PLACEMENT).getInt("PREF_KEY_APP_LAUNCH_COUNT", 0);
        int intValue = ConfigHelper.getConfigIntDefault(20, new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Tolerance"});
        int initialValue = ConfigHelper.getConfigIntDefault(3, new String[] {"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "InitialValue"});

        boolean result;
        if (intValue <= 0) {
            result = appLaunchCount == initialValue;
        } else if (intValue == 1) {
            result = appLaunchCount >= initialValue;
        } else {
            // The >= test rejects counts below initialValue whose difference still divides evenly
            // by the interval.
            result = (appLaunchCount - initialValue) % intValue == 0 && appLaunchCount >= initialValue;
        }

        if (result) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement " + " isPlacementAvailable() true");
        } else {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement" + " isPlacementAvailable() false because app launch count is not satisfied. " + "appLaunchCount=" + appLaunchCount + " " + "initialValue=" + initialValue + " " + "interval=" + intValue);
        }


        return result;
    }



    /**
     * Runs only after normal content is shown. Unconditional content returns earlier and never
     * reaches this.
     */
    private void resetPlacementCache() {
        PlacementManager2.getInstance().onContentShown();
    }

    public static AppLaunchPlacement getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * This is a plain read-then-write. Because the default is 0, the first call stores 1, and
     * count 1 is the launch that both canShowContent and showContent refuse.
     */
    public void incrementAppLaunchCount() {
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_APP_LAUNCH_FULL_PLACEMENT);
        storage.putInt("PREF_KEY_APP_LAUNCH_COUNT", storage.getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) + 1);
    }

    /**
     * Performs the same checks as showContent without showing anything or reporting to
     * PlacementManager2. Valid unconditional content bypasses both the placement and the schedule
     * checks.
     */
    public boolean canShowContent() {
        if (MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_APP_LAUNCH_FULL_PLACEMENT).getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) == 1) {
            return false;
        }

        AppLaunchContent unconditionalContent = contentPool.getValidUnconditionalContent();
        if (unconditionalContent != null) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:" + unconditionalContent.getName());
            return true;
        }

        if (!isPlacementAvailable()) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. placement unavailable");
            return false;
        }


        AppLaunchContent normalContent = contentPool.getValidNormalContent();
        if (normalContent == null) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is normal content:" + normalContent.getName());

        return true;
    }

    public void addContent(AppLaunchContent content) {
        contentPool.add(content);
    }


    /**
     * Returns true only after content has been shown. Unconditional content wins even when
     * isPlacementAvailable would fail.
     */
    public boolean showContent(HSAppCompatActivity activity) {
        if (MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_APP_LAUNCH_FULL_PLACEMENT).getInt("PREF_KEY_APP_LAUNCH_COUNT", 0) == 1) {
            return false;
        }

        AppLaunchContent unconditionalContent = contentPool.getValidUnconditionalContent();
        if (unconditionalContent != null) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is unconditional content:" + unconditionalContent.getName());
            unconditionalContent.showInActivity(activity);
            return true;
        }

        if (!isPlacementAvailable()) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. placement unavailable");
            return false;
        }


        AppLaunchContent normalContent = contentPool.getValidNormalContent();
        if (normalContent == null) {
            Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }

        normalContent.showInActivity(activity);

        // Must follow the display, so PlacementManager2 hears about it only once content is
        // actually shown.
        resetPlacementCache();

        Logger.d("RR_PLACEMENT", "AppLaunchPlacement tryToShowContent() succeed. content is normal content:" + normalContent.getName());

        return true;
    }

    /**
     * The holder class is initialized on the first getInstance call, and Java class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private final static AppLaunchPlacement INSTANCE = new AppLaunchPlacement();
    }
}
