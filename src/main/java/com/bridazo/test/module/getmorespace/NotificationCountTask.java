/*
 * Runs on the worker thread that onResume starts. It counts BlockedNotificationProvider's blocked
 * notifications and posts the number through the activity's main-thread handler to a
 * NotificationCountUpdater.
 */
package com.bridazo.test.module.getmorespace;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

final class NotificationCountTask implements Runnable {
    final GetMoreSpaceActivity activity;

    NotificationCountTask(GetMoreSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int num = BlockedNotificationProvider.getBlockedNotifications().size();
        activity.handler.post(new NotificationCountUpdater(this, num));
    }
}
