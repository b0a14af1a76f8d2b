/*
 * A full-screen promo shown at app launch. Its flashing button launches the organizer through
 * NotificationOrganizerLauncher with the "AppLaunch" origin, and its close view finishes with no
 * animation. Like PromoteOrganizerActivity, onResume forwards to the blocked list once listener
 * access is on and blocked notifications exist, and onNewIntent forwards when
 * EXTRA_IS_AUTHORIZATION_SUCCESS arrives. Each onCreate records one content view.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NotificationOrganizerLauncher;
import com.drabevik.max.cleaner.booster.ContentListener;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.view.FlashButton;

public class StaticOrganizerAppLaunchFullActivity extends HSAppCompatActivity {

    private FlashButton flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh);

        // Removing the window background leaves only the layout's own background to be drawn.
        getWindow().setBackgroundDrawable(null);
        ((TextView) findViewById(R.id.tv)).setText(R.string.zh);
        ((TextView) findViewById(R.id.tu)).setText(R.string.zg);
        flashButton = (FlashButton) findViewById(R.id.tm);

        flashButton.setRepeatCount(10);
        // Unlike the done-page version, the flash starts at once instead of after a slide-in
        // animation.
        flashButton.startFlash();

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleFive() Button is clicked");
                // The cast fixes which launchOrganizer overload the null argument binds to.
                NotificationOrganizerLauncher.launchOrganizer((ContentListener) null, "AppLaunch");
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_NotificationOrganizer");
            }
        });

        findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing 0 for both animations closes the page with no transition.
                overridePendingTransition(0, 0);
            }
        });

        NotificationOrganizerLauncher.recordContentViewed("AppLaunch");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the flash here keeps its repeat from running after the page is destroyed.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This checks the same extra that PromoteOrganizerActivity's poll sets. A null intent or a
        // missing extra leaves the page as it is.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent blockedIntent = new Intent(this, OrganizerBlockedActivity.class);
            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(blockedIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold. If access is granted but the blocked list is empty, the promo
        // stays visible.
        if (NotificationListenerChecker.isNotificationListenerEnabled(StaticOrganizerAppLaunchFullActivity.this) &&
                BlockedNotificationProvider.hasBlockedNotifications()) {
            Intent intent = new Intent(this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void applyToolbarColor() {
        // This replaces the base toolbar colouring with a plain white status bar.
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }
}
