/*
 * A trampoline activity that forwards the user to the system usage access settings screen or
 * closes itself. startUsageAccessSettings launches it from the application context, with the
 * settings intent stored in EXTRA_ACTION_INTENT. processIntent runs from both onCreate and
 * onNewIntent. It opens the stored intent only while PermissionUtils reports usage access as
 * denied, and finishes the activity in every branch. finishUsageAccessActivity sends
 * ACTION_FINISH_ACTIVITY to SettingLaunchpad; processIntent closes this activity on the same
 * action.
 */
package com.bridazo.test.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.bridazo.test.ExternalAppCompatActivity;

public class UsageAccessProcessActivity extends ExternalAppCompatActivity {
    public static void startUsageAccessSettings() {
        Intent usageAccessActivityIntent = new Intent(HSApplication.p(), UsageAccessProcessActivity.class);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity; the other flags keep the trampoline out of history, recents and transitions.
        usageAccessActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        usageAccessActivityIntent.putExtra("EXTRA_ACTION_INTENT", createUsageAccessIntent());
        HSApplication.p().startActivity(usageAccessActivityIntent);
    }

    private void processIntent(Intent intent) {
        // True means usage access is still denied, so the settings screen should be opened; false
        // means there is nothing to do.
        boolean shouldGrant = PermissionUtils.isUsageAccessDenied();
        Logger.d("RR_CONTENT", "UsageAccessProcessActivity processIntent() shouldGrant = " + shouldGrant);

        // Zero resources suppress the transition animation for this activity.
        overridePendingTransition(0, 0);

        if (TextUtils.equals(intent.getAction(), "ACTION_FINISH_ACTIVITY")) {
            finish();
        } else if (!shouldGrant) {
            finish();
        } else {
            try {
                Intent actionIntent = intent.getParcelableExtra("EXTRA_ACTION_INTENT");
                if (actionIntent != null) {
                    // AppLaunchCounter.ignoreLaunchFor is called with 10000L just before leaving
                    // for settings.
                    AppLaunchCounter.ignoreLaunchFor(10000L);
                    startActivity(actionIntent);
                }
            } catch (ActivityNotFoundException e) {
            } catch (SecurityException e) {
            } catch (NullPointerException e) {
            } finally {
                finish();
            }
        }
    }

    private static Intent createUsageAccessIntent() {
        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usageAccessIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A timeout value of 30 is attached under a key that names seconds; nothing in this class
        // reads it.
        usageAccessIntent.putExtra("EXTRA_ACTION_TIMEOUT_IN_SECOND", 30);
        return usageAccessIntent;
    }


    public static void finishUsageAccessActivity() {
        Intent finishIntent = new Intent(HSApplication.p(), SettingLaunchpad.class);
        // NEW_TASK with CLEAR_TASK clears any existing task for SettingLaunchpad before starting
        // it, carrying the finish action.
        finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        finishIntent.setAction("ACTION_FINISH_ACTIVITY");
        HSApplication.p().startActivity(finishIntent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }
}
