/*
 * Unlock-time placement content built around an organizer alert about blocked notifications. Its
 * check reports shouldBlock(), which returns false in every case, so the placement is always told
 * the content is invalid. When shown, it records which of three configured count thresholds the
 * blocked-notification count has reached, setting only the flag for the highest one, and then
 * shows the alert view.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.recommendrule.view.NotificationOrganizerAlertView;

public class UserPresentNotificationOrganizerBlock implements UserPresentPlacementContent {
    @Override
    public String getName() {
        return "UserPresentNotificationOrganizerBlock";
    }

    @Override
    public void checkValid(UserPresentValidityCallback callback) {
        callback.onResult(shouldBlock());
    }

    @Override
    public void onContentShown() {
        final MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_organizer_user_present");

        final int firstLimit = ConfigHelper.getConfigInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "FirstLimit");
        final int secondLimit = ConfigHelper.getConfigInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "SecondLimit");
        final int thirdLimit = ConfigHelper.getConfigInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "ThirdLimit");

        int blockedNotificationCount = BlockedNotificationProvider.getBlockedNotificationCount(false);
        // The thresholds are tested from highest to lowest, so only one flag is set. For example,
        // with limits 10, 20 and 30 and a count of 25, only the second key is written. Below the
        // first limit nothing is stored, but the alert is still shown.
        if (blockedNotificationCount >= thirdLimit) {
            prefs.putBoolean("PREF_KEY_MORE_THAN_30_HAVE_SHOW", true);
        } else if (blockedNotificationCount >= secondLimit) {
            prefs.putBoolean("PREF_KEY_MORE_THAN_20_HAVE_SHOW", true);
        } else if (blockedNotificationCount >= firstLimit) {
            prefs.putBoolean("PREF_KEY_MORE_THAN_10_HAVE_SHOW", true);
        }
        new NotificationOrganizerAlertView(HSApplication.p()).show();

    }

    private boolean shouldBlock() {
        return false;
    }

}
