/*
 * Serves one notification-organizer promotion to four placements: app launch, return from the done
 * page, backing out of the main screen and device unlock. All placements share isValid, which
 * checks the API level, organizer availability, a config switch and stored display, timing and
 * click counters. Nothing in this class writes those counters; it only reads them. App launch and
 * unlock open StaticOrganizerAppLaunchFullActivity, while the two back placements show a
 * flashing-button dialog built by showContentStyleSix and tagged with their placement name.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.recommendrule.StaticOrganizerAppLaunchFullActivity;
import com.bridazo.test.view.FlashButton;

public class OrganizerContent implements AppLaunchContent, DoneBackMainContent, MainBackLauncherContent, UserPresentPlacementContent {

    @Override
    public boolean isValid() {
        boolean result = false;
        Context context = HSApplication.p();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationOrganizerUtils.isOrganizerAvailable()) {
            String[] keys = {"Application", "ContentRecommendRule",
                    "Content", "NotificationOrganizer", "Enable"};
            // The switch defaults to false, so the content stays off unless config enables it.
            if (!ConfigHelper.getConfigBoolean(false, keys)) {
                Logger.d("RR_CONTENT", "OrganizerContent isValidInner() result = false. reason: is not enabled in config");
            } else {
                MMKVStorage storage = MMKVStorage.getMultiProcess(context, "optimizer_notification_organizer_content");

                int hasPromotedCount = storage.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
                long lastPromotedTime = storage.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0L);
                int hasClickedCount = storage.getInt("ORGANIZER_CLICKED_COUNT", 0);

                String[] configKeys = {"Application", "ContentRecommendRule",
                        "Content", "NotificationOrganizer", "DisplayCountLimit"};
                // With the default limit of 0, hasPromotedCount < 0 can never hold, so the content
                // needs a configured display limit to appear.
                int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, configKeys);
                configKeys = new String[] {"Application", "ContentRecommendRule",
                        "Content", "NotificationOrganizer", "TimeIntervalInHour"};
                // Config gives hours as a float, converted to milliseconds: the default 8.0 gives
                // 28,800,000 ms, and 0.5 gives 1,800,000 ms.
                long timeInterval = (long) (ConfigHelper.getConfigFloat(8.0F, configKeys) * 60 * 60 * 1000);
                configKeys = new String[] {"Application", "ContentRecommendRule",
                        "Content", "NotificationOrganizer", "ClickCountLimit"};
                int maxClickCount = ConfigHelper.getConfigIntDefault(2, configKeys);

                // All four checks must hold. For example, a limit of 3 with 2 shows, a last show 9
                // h ago against 8 h, and 1 click against 2 passes, as long as listener access and
                // the organizer are not both already enabled.
                result = hasPromotedCount < maxDisplayCount
                        && System.currentTimeMillis() - lastPromotedTime >= timeInterval
                        && hasClickedCount < maxClickCount
                        && !(NotificationListenerChecker.isNotificationListenerEnabled(context)
                        && BlockedNotificationProvider.isOrganizerEnabled());
                // Times are logged in whole hours by integer division by 3,600,000, so 90 minutes
                // prints as 1.
                Logger.d("RR_CONTENT", "OrganizerContent isValidInner()"
                        + ", result = " + result
                        + ", maxDisplayCount = " + maxDisplayCount + ", timeInterval = " + timeInterval / 3600000
                        + ", maxClickCount = " + maxClickCount + ", hasPromotedCount = " + hasPromotedCount
                        + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / 3600000 + " hours ago"
                        + ", hasClickedCount = " + hasClickedCount
                );
            }
        }

        return result;
    }

    @Override
    public void showInActivity(HSAppCompatActivity activity) {
        // An activity context needs no NEW_TASK flag, unlike onContentShown; passing zero for both
        // animations suppresses the transition.
        activity.startActivity(new Intent(activity, StaticOrganizerAppLaunchFullActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    private void showContentStyleSix(final HSAppCompatActivity activity, final String placement) {
        Logger.d("RR_CONTENT", "OrganizerContent createContentViewStyleSix()");

        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(activity);
        View content = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mo, null);
        builder.setView(content);
        // Built non-cancelable; in this method the only dismiss path is the listener's onClose.
        builder.setCancelable(false);
        final BaseDialog dialog = builder.create();

        final ContentListener listener = new ContentListener() {
            @Override
            public void onClose(String s) {
                dialog.dismiss();
            }
        };

        final FlashButton button = (FlashButton) content.findViewById(R.id.tm);
        // The button flashes ten times; a click calls stopFlash and ends it early.
        button.setRepeatCount(10);
        button.startFlash();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("RR_CONTENT", "OrganizerContent createContentViewStyleSix() Button is clicked");
                button.stopFlash();

                // The listener is handed to the launcher with the placement, which gives the
                // launcher access to onClose and so to dismissing this dialog.
                NotificationOrganizerLauncher.launchOrganizer(listener, placement);
                // The event value appends "_NotificationOrganizer" to the placement, for example
                // "DoneBackMain_NotificationOrganizer".
                AnalyticsLogger.logEvent("Content_Clicked",
                        new String[]{"Placement_Content", placement + "_NotificationOrganizer"});
            }
        });

        content.findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose("NotificationOrganizer");
            }
        });

        NotificationOrganizerLauncher.recordContentViewed(placement);
        activity.showDialog(dialog);
    }

    @Override
    public void showContentForMainBackLauncher(HSAppCompatActivity activity) {
        showContentStyleSix(activity, "AppBackLauncher");
    }

    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public void showContentForDoneBackMain(HSAppCompatActivity activity) {
        // Tags the activity's intent with the Recommend origin before the dialog appears.
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Recommend");
        showContentStyleSix(activity, "DoneBackMain");
    }

    @Override
    public boolean isValid(String placement) {
        // The placement is ignored, so every placement uses the same rules.
        return isValid();
    }

    @Override
    public void checkValid(UserPresentValidityCallback callback) {
        // Answers synchronously with the same check.
        callback.onResult(isValid());
    }

    /**
     * On unlock the full-screen organizer prompt is opened from the application context.
     */
    @Override
    public void onContentShown() {
        Intent intent = new Intent(HSApplication.p(), StaticOrganizerAppLaunchFullActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.p().startActivity(intent);
    }
}
