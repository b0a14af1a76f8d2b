/*
 * Fetches the currently active status bar notifications from the notification-listening provider
 * through a content-provider call.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.notificationorganizer.NotificationListeningProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationFetcher {

    /**
     * Returns an empty ArrayList when the call fails or carries no list. Otherwise it returns a
     * fixed-size array-backed list, so callers can add or remove only in the empty case.
     */
    public static List<StatusBarNotification> getActiveNotifications() {
        Bundle result = ContentProviderUtils.call(NotificationListeningProvider.getContentUri(),
                "METHOD_GET_NOTIFICATIONS", "", null);
        List<StatusBarNotification> resultList;
        if (result != null && result.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS") != null) {
            resultList = Arrays.asList(result.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS")
                    .toArray(new StatusBarNotification[0]));
        } else {
            resultList = new ArrayList<>();
        }
        return resultList;
    }
}
