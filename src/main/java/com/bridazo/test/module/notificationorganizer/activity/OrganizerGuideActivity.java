package com.bridazo.test.module.notificationorganizer.activity;

import com.bridazo.test.module.junknotification.homepage.JunkNotificationGuideOptimizedActivity;

/**
 * The organizer's guide: asks for notification access and turns the organizer on.
 */
public class OrganizerGuideActivity extends JunkNotificationGuideOptimizedActivity {
}
