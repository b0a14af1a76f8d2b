package com.bridazo.test.module.notificationorganizer.activity;

import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

/**
 * The organizer's page: the notifications caught from blocked apps (JunkNotificationFragment,
 * which reads EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME from this activity's intent).
 */
public class OrganizerBlockedActivity extends JunkNotificationActivity {
}
