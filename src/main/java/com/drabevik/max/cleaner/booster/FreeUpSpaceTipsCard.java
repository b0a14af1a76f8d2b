/*
 * Decides whether the free-up-space tip placement may show and supplies its content. Validity is
 * checked against its own MMKV store name, so an opt-out recorded there is separate from the other
 * tip placements.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class FreeUpSpaceTipsCard implements ContentCreator {
    @Override
    public String getName() {
        return "Tips";
    }

    @Override
    public boolean isValid() {
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_free_up_space_promote");
        if (!AutopilotConfig.getBooleanVariation("topic-1537513135519-701", "tips_on_freeupspace", false)) {
            Logger.d(getName(), "autopilot tips_on_freeupspace return false");
            return false;
        }
        if (prefs.getBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", false)) {
            Logger.d(getName(), "turn off for this location");
            return false;
        }
        return PetTipsUtils.canShowPromote();
    }

    @Override
    public NoAdsPlacementContent createContent() {
        // Returns a new provider on every call.
        return new FreeUpSpaceTipsProvider();
    }
}
