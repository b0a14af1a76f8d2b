/*
 * User-present placement content that reports its validity from isBlocked and shows an organizer
 * alert view when it is shown.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.junknotification.recommendrule.view.NotificationOrganizerAlertView;

public class UserPresentNotificationBlockContent implements UserPresentPlacementContent {
    /**
     * Always false, so checkValid always reports this content as not valid.
     */
    private boolean isBlocked() {
        return false;
    }

    @Override
    public String getName() {
        return "UserPresentNotificationOrganizerBlock";
    }

    @Override
    public void checkValid(UserPresentPlacementContent.UserPresentValidityCallback callback) {
        callback.onResult(isBlocked());
    }

    @Override
    public void onContentShown() {
        // The alert is built on the application context, not an activity.
        NotificationOrganizerAlertView alertView = new NotificationOrganizerAlertView(HSApplication.p());
        alertView.show();
    }
}
