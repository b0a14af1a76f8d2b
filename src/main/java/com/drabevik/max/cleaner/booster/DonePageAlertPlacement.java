/*
 * Decides whether a done-page alert appears and shows it through a singleton. Unconditional
 * content is tried first and is shown whenever it is valid. Normal content is shown only when
 * PlacementManager2 reports placements available and a stored done-page entry count matches a
 * configured start value and interval. The count lives in MMKV storage and is only raised by
 * incrementEnterDoneCount(), which callers must invoke on each entry.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class DonePageAlertPlacement {

    /**
     * Both config paths sit under DonePageAlert and differ only in their last key: Priority for
     * normal weights, UnConditional for unconditional weights.
     */
    private DonePageAlertContentHolder<DonePageAlertContent> contentHolder =
            new DonePageAlertContentHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Priority"},
                    new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "UnConditional"});

    private DonePageAlertPlacement() {
    }

    /**
     * Tells PlacementManager2 that content was shown; it is called only after normal content, not
     * after unconditional content.
     */
    private void preloadPlacements() {
        PlacementManager2.getInstance().onContentShown();
    }

    private boolean isPlacementAvailable() {
        if (!PlacementManager2.getInstance().isPlacementsAvailable()) {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement isPlacementAvailable() false due to unexpected placements unavailable");
            return false;
        }

        // The file and key names must match those in incrementEnterDoneCount(), or this check
        // would read a count that is never raised.
        final String PREF_FILE_NAME = "optimizer_done_page_alert_placement";
        final String PREF_KEY_ENTER_DONE_PAGE_COUNT = "PREF_KEY_ENTER_DONE_PAGE_COUNT";
        final String[] KEY_INITIAL_VALUE = new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "InitialValue"};
        final String[] KEY_TOLERANCE = new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Tolerance"};

        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.p(), PREF_FILE_NAME);
        int enterDoneCount = preferences.getInt(PREF_KEY_ENTER_DONE_PAGE_COUNT, 0);

        boolean isAvailable = true;
        int interval = ConfigHelper.getConfigIntDefault(10, KEY_TOLERANCE);
        int initialValue = ConfigHelper.getConfigIntDefault(1, KEY_INITIAL_VALUE);

        // With interval 0 or below, the alert is available only when the count equals the start
        // value. With interval 1, every count from the start value on is available. Otherwise
        // availability repeats every interval entries: with start 1 and interval 10, counts 1, 11
        // and 21 pass, while 0, 2 and 10 fail.
        if (interval <= 0) {
            isAvailable = (enterDoneCount == initialValue);
        } else if (interval == 1) {
            isAvailable = (enterDoneCount >= initialValue);
        } else {
            isAvailable = ((enterDoneCount - initialValue) % interval == 0) && (enterDoneCount >= initialValue);
        }
        if (isAvailable) {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement  isPlacementAvailable() true");
        } else {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement isPlacementAvailable() false because enter done count is not satisfied. "
                    + "enterDoneCount=" + enterDoneCount + " initialValue=" + initialValue + " interval=" + interval);
        }
        return isAvailable;
    }

    private static class InstanceHolder {
        private static final DonePageAlertPlacement instance = new DonePageAlertPlacement();
    }

    public static DonePageAlertPlacement getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads, adds one and writes back. This does not check availability; it is the only place the
     * count grows.
     */
    public void incrementEnterDoneCount() {
        final String PREF_FILE_NAME = "optimizer_done_page_alert_placement";
        final String PREF_KEY_ENTER_DONE_PAGE_COUNT = "PREF_KEY_ENTER_DONE_PAGE_COUNT";
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.p(), PREF_FILE_NAME);
        int enterDoneCount = preferences.getInt(PREF_KEY_ENTER_DONE_PAGE_COUNT, 0);
        preferences.putInt(PREF_KEY_ENTER_DONE_PAGE_COUNT, enterDoneCount + 1);
    }

    public boolean tryToShowContent(HSAppCompatActivity activity, String placementName) {
        // Unconditional content skips both the placement and the entry-count gates.
        DonePageAlertContent validContent = contentHolder.getValidUnconditionalContent(placementName);
        if (validContent != null) {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() succeed. content is unconditional content:"
                    + validContent.getName());
            validContent.showContent(activity);
            return true;
        }

        if (!isPlacementAvailable()) {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() failed. placement unavailable");
            return false;
        }

        validContent = contentHolder.getValidNormalContent(placementName);
        if (validContent != null) {
            validContent.showContent(activity);
            // Content is shown before the manager is notified.
            preloadPlacements();
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() succeed. content is normal content:"
                    + validContent.getName());
            return true;
        } else {
            Logger.d("RR_PLACEMENT", "DonePageAlertPlacement tryToShowContent() failed. doesn't have valid normalContent");
            return false;
        }
    }

}
