package com.bridazo.test.main;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.drabevik.max.cleaner.booster.CleanerNavigator;

/**
 * Opens a feature's screen from the get-more-space and gold store pages; the features shared with
 * CleanerNavigator open the same way.
 */
public class FeatureNavigator extends CleanerNavigator {

    public static void openNotificationOrganizer(Activity activity) {
        activity.startActivity(new Intent(activity, JunkNotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
