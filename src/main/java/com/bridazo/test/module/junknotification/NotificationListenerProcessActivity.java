/*
 * Sends the user either to the junk notification screen or through an invisible pass-through
 * activity that opens the system notification-listener settings and then finishes itself.
 * openOrganizerOrListenerSettings chooses the route from NotificationOrganizerConfig. For the
 * settings route it packs the settings intent into the EXTRA_ACTION_INTENT extra. Both onCreate
 * and onNewIntent hand their intent to handleIntent, and every branch of handleIntent ends in
 * finish(). finishExistingInstance reuses the same activity with the ACTION_FINISH_ACTIVITY action
 * to close any running instance.
 */
package com.bridazo.test.module.junknotification;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.NotificationOrganizerConfig;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

public class NotificationListenerProcessActivity extends ExternalAppCompatActivity {

    /**
     * The start comes from the application context rather than an activity, so both branches add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openOrganizerOrListenerSettings() {
        Intent intent;
        if (NotificationOrganizerConfig.isJunkNotificationEnabled()) {
            intent = new Intent(HSApplication.getContext(), JunkNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep this pass-through screen out of the back
            // stack and the recents list, and NO_ANIMATION hides its appearance.
            intent = new Intent(HSApplication.getContext(), NotificationListenerProcessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The settings intent travels as a Parcelable extra and is unpacked and launched in
            // handleIntent.
            intent.putExtra("EXTRA_ACTION_INTENT", createNotificationListenerSettingsIntent());
        }

        HSApplication.getContext().startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        // Removing the transition together with the NO_ANIMATION flag keeps this screen from being
        // seen, whichever branch runs next.
        this.overridePendingTransition(0, 0);
        if ("ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
            this.finish();
        } else {
            // If listener access is already granted there is nothing to open, so the activity just
            // closes.
            if (NotificationListenerChecker.isNotificationListenerEnabled(this)) {
                this.finish();
            } else {
                // Passes a 10000 ms window to AppLaunchCounter before the settings screen is
                // opened.
                AppLaunchCounter.ignoreLaunchFor(10000L);

                try {
                    // The parameter is reused for the nested intent; a missing extra yields null,
                    // and nothing is launched.
                    intent = (Intent) intent.getParcelableExtra("EXTRA_ACTION_INTENT");
                    if (intent != null) {
                        try {
                            this.startActivity(intent);
                        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                            // The target screen could not be opened; the activity finishes anyway.
                        }
                    }
                } finally {
                    // The finally block closes the activity even if reading the extra throws, so
                    // the invisible screen never stays open.
                    this.finish();
                }
            }

        }
    }

    private static Intent createNotificationListenerSettingsIntent() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public static void finishExistingInstance() {
        Intent intent = new Intent(HSApplication.getContext(), NotificationListenerProcessActivity.class);
        // CLEAR_TASK with NEW_TASK clears the task before starting. The action below then makes
        // handleIntent finish at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("ACTION_FINISH_ACTIVITY");
        HSApplication.getContext().startActivity(intent);
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleIntent(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }
}
