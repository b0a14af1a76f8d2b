/*
 * Decides whether an auto-clean prompt may appear when the user is present, and opens a screen
 * once the prompt is shown. checkValid reads remote config, the user's auto-clean setting, and the
 * schedule, repeat and mute state kept by AutoCleanPrefs, then answers through the callback.
 * onContentShown picks between the reminder and the main junk screen using a second remote flag.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.autoclean.AutoCleanRemindActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class AutoCleanExternalEntry implements UserPresentPlacementContent {

    @Override
    public void checkValid(UserPresentPlacementContent.UserPresentValidityCallback callback) {
        if (!RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false) || !SettingProvider.isAutoCleanOpened(HSApplication.p()) || !AutoCleanPrefs.isPastScheduledTime() || !AutoCleanPrefs.shouldRemind() || AutoCleanPrefs.isMuted()) {
            callback.onResult(false);
        } else if (CleanPrefs.isCleanValidInCurrentSession()) {
            AutoCleanPrefs.saveMuteDate();
            callback.onResult(false);
            AnalyticsLogger.logEvent("AutoClean_DetectClean", new String[]{"result", "Yes"});
        } else {
            AutoCleanPrefs.saveMuteDate();
            callback.onResult(true);
            AnalyticsLogger.logEvent("AutoClean_DetectClean", new String[]{"result", "No"});
        }
    }

    @Override
    public void onContentShown() {
        if (RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_reminder_open", false)) {
            Intent remindIntent = new Intent(HSApplication.p(), AutoCleanRemindActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is included because the launch goes through the application
            // context rather than an activity.
            remindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            remindIntent.putExtra("EXTRA_ORIGIN_NAME", "AutoClean");
            HSApplication.p().startActivity(remindIntent);
            return;
        }
        Intent intent = new Intent(HSApplication.p(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_ORIGIN_NAME", "AutoClean");
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        HSApplication.p().startActivity(intent);
    }

    @Override
    public String getName() {
        return "ExternalAutoClean";
    }
}
