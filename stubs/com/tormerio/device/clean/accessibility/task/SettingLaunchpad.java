// Stand-in for the maker's device-cleaning library (not available): the launchpad activity that
// opens a system settings screen in a task of its own and, when the app is done with it, clears
// that task again (ACTION_FINISH_ACTIVITY).
package com.tormerio.device.clean.accessibility.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;

public class SettingLaunchpad extends Activity {

    private static final String ACTION_OPEN_ACCESSIBILITY_SETTINGS = "ACTION_OPEN_ACCESSIBILITY_SETTINGS";
    private static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";

    private static void launch(String action, int flags) {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(context, SettingLaunchpad.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | flags);
        context.startActivity(intent);
    }

    /**
     * Opens the accessibility settings.
     */
    public static void p() {
        launch(ACTION_OPEN_ACCESSIBILITY_SETTINGS, 0);
    }

    /**
     * Closes the settings screen opened by p().
     */
    public static void b() {
        launch(ACTION_FINISH_ACTIVITY, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_OPEN_ACCESSIBILITY_SETTINGS.equals(getIntent().getAction())) {
            try {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
