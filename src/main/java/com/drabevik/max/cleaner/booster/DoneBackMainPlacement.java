/*
 * Decides whether to show a handler when going back to main from the done page, and shows it. A
 * valid unconditional item is shown first, with no count or global checks. Otherwise the shared
 * PlacementManager2 gate and a persisted done-page entry counter must both allow it before normal
 * content is chosen. The counter lives in MMKV storage and only incrementEnterDoneCount advances
 * it, so callers must bump it on each done-page entry for the schedule to move. Showing normal
 * content is reported to PlacementManager2.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class DoneBackMainPlacement {
    /**
     * Priority maps come from the DoneBackMain section of the remote config: normal under
     * Priority, unconditional under UnConditional.
     */
    private DoneBackMainContentHolder<RateAlertHandler> contentHolder = new DoneBackMainContentHolder<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "UnConditional"});


    /**
     * Private so the only instance is the one InstanceHolder builds lazily.
     */
    private DoneBackMainPlacement() {
    }

    private void recordPlacementShown() {
        PlacementManager2.getInstance().onContentShown();
    }

    /**
     * The global gate is checked first, then the stored count against InitialValue (default 6) and
     * Tolerance (default 10).
     */
    private boolean isPlacementAvailable() {
        boolean placementAvailable = true;
        boolean placementsAvailable = PlacementManager2.getInstance().isPlacementsAvailable();
        if(!placementsAvailable) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement isPlacementAvailable() false due to unexpected placements unavailable");
            return false;
        }

        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_done_back_main_placement");
        int enterDoneCount = sp.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
        int tolerance = ConfigHelper.getConfigIntDefault(10, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Tolerance"});
        int initialValue = ConfigHelper.getConfigIntDefault(6, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "InitialValue"});
        // Available at the initial count, then every `tolerance` entries after it
        if (tolerance <= 0) {
            if (enterDoneCount != initialValue) {
                placementAvailable = false;
            }
        } else if (tolerance == 1) {
            if (enterDoneCount < initialValue) {
                placementAvailable = false;
            }
        } else if ((enterDoneCount - initialValue) % tolerance != 0 || enterDoneCount < initialValue) {
            placementAvailable = false;
        }

        if (placementAvailable) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement  isPlacementAvailable() true");
        } else {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement isPlacementAvailable() false because enter done count is not satisfied. " +
                    "enterDoneCount=" + enterDoneCount + " initialValue=" + initialValue + " interval=" + tolerance);
        }
        return placementAvailable;
    }

    public static DoneBackMainPlacement getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Read-modify-write on the stored counter, which starts from 0 when nothing is stored.
     */
    public void incrementEnterDoneCount() {
        MMKVStorage sp = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_done_back_main_placement");
        int enterDoneCount = sp.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
        sp.putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", enterDoneCount + 1);
    }

    public void registerContent(RateAlertHandler content) {
        contentHolder.registerContentCreator(content);
    }

    /**
     * Returns true when something was shown. Unconditional content skips recordPlacementShown, so
     * only normal content is reported to the shared manager.
     */
    public boolean tryToShowContent(HSAppCompatActivity activity, String placement) {
        boolean succeed = true;
        RateAlertHandler validUnconditionalContent = contentHolder.getValidUnconditionalContent(placement);
        if (validUnconditionalContent != null) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() succeed. content is unconditional content:" + validUnconditionalContent.getName());
            validUnconditionalContent.show(activity);
        } else if (!isPlacementAvailable()) {
            Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() failed. placement unavailable");
            succeed = false;
        } else {
            RateAlertHandler validNormalContent = contentHolder.getValidNormalContent(placement);
            if (validNormalContent == null) {
                Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() failed. doesn't have valid normalContent");
                succeed = false;
            } else {
                validNormalContent.show(activity);
                recordPlacementShown();
                Logger.debug("RR_PLACEMENT", "DoneBackMainPlacement tryToShowContent() succeed. content is normal content:" + validNormalContent.getName());
            }
        }
        return succeed;
    }

    static class InstanceHolder {
        private static final DoneBackMainPlacement INSTANCE = new DoneBackMainPlacement();
    }

}
