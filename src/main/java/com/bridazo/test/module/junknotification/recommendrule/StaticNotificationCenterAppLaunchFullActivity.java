/*
 * Full-screen promotion for the notification organizer, shown at app launch. onCreate fills the
 * texts, starts a flashing button that launches the organizer and logs a click, wires a close
 * control that finishes without animation, and records that the content was viewed. Each onResume
 * checks whether the notification listener is granted and blocking is enabled, and if so forwards
 * to JunkNotificationActivity and finishes. A new intent carrying the authorization-success flag
 * also forwards there, but leaves this screen open. The flash started in onCreate is stopped in
 * onDestroy.
 */
package com.bridazo.test.module.junknotification.recommendrule;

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
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;
import com.bridazo.test.view.FlashButton;

public class StaticNotificationCenterAppLaunchFullActivity extends HSAppCompatActivity {

    private FlashButton flashButton;

    @Override
    protected void applyToolbarColor() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg);
        getWindow().setBackgroundDrawable(null);
        ((TextView) findViewById(R.id.tv)).setText(R.string.zh);
        ((TextView) findViewById(R.id.tu)).setText(R.string.zg);
        flashButton = findViewById(R.id.tm);
        // The repeat count is set before startFlash so the first run already uses it.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RR_CONTENT", "OrganizerContent createContentViewStyleFive() Button is clicked");
                // No listener is passed; the cast only fixes the parameter type of the null
                // argument.
                NotificationOrganizerLauncher.launchOrganizer((ContentListener) null, "AppLaunch");
                AnalyticsLogger.logEvent("Content_Clicked",
                        new String[]{"Placement_Content", "AppLaunch_NotificationOrganizer"});
            }
        });
        findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticNotificationCenterAppLaunchFullActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });
        // Runs on every onCreate, so a re-created activity, for example after rotation, records a
        // second view.
        NotificationOrganizerLauncher.recordContentViewed("AppLaunch");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate did not reach the assignment before the activity was
        // destroyed.
        if (flashButton != null) {
            flashButton.stopFlash();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Defaults to false, so an intent without this extra changes nothing.
            boolean autoJump = intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false);
            if (autoJump) {
                Intent enableIntent = new Intent(this, JunkNotificationActivity.class);
                enableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Unlike onResume, this path does not finish, so the promotion stays in the back
                // stack.
                startActivity(enableIntent);
            }
        }
    }

    /**
     * 通知权限已开启时跳转到垃圾通知页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including a return from a settings screen; both the listener
        // permission and the block switch must be on.
        if (NotificationListenerChecker.isNotificationListenerEnabled(this) && BlockedNotificationProvider.isBlockEnabled()) {
            final Intent enableIntent = new Intent(this, JunkNotificationActivity.class);
            enableIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(enableIntent);
            // Finishing keeps back navigation from returning to the promotion once the feature is
            // active.
            finish();
        }
    }
}
