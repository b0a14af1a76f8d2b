/*
 * Decides whether the Me-tab tips card is offered, and supplies its view provider. isValid
 * requires the remote tips_on_me flag to be on, the location-off flag in the me-tips storage to be
 * unset, and PetTipsUtils.canShowPromote to pass. getViewProvider returns a new MeTipsProvider on
 * each call.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class MeTipsInfo implements TabMeContentCreator {

    @Override
    public String getName() {
        return "Tips";
    }

    @Override
    public boolean isValid() {
        MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_me_space_promote");
        if (!RemoteConfig.getBooleanVariation("topic-1537513135519-701", "tips_on_me", false)) {
            Logger.d(getName(), "autopilot tips_on_me return false");
            return false;
        } else if (storage.getBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", false)) {
            Logger.d(getName(), "turn off for this location");
            return false;
        }
        return PetTipsUtils.canShowPromote();
    }

    @Override
    public ViewProvider getViewProvider() {
        return new MeTipsProvider();
    }
}
