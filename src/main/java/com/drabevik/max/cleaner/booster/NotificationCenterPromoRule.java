/*
 * Offers the notification organizer as an app-launch or back-to-main promotion. showInActivity
 * opens a full-screen activity. show and showOnDoneBack build the style-six view and display it as
 * a non-cancelable dialog, each with a listener that dismisses the dialog and clears flashButton.
 * isValid applies the factory's gates against the same shared organizer counters, so both agree
 * for the same stored state.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.recommendrule.StaticNotificationCenterAppLaunchFullActivity;
import com.bridazo.test.view.FlashButton;

public class NotificationCenterPromoRule implements AppLaunchContent, MainBackLauncherContent {
    /**
     * Button of the dialog currently shown; it is cleared to null once that dialog is dismissed
     * through its listener.
     */
    private FlashButton flashButton;

    /**
     * Stops the previous flash button before replacing the field, so only the newest dialog's
     * button animates. Building the view counts as a view through recordContentViewed, which
     * raises the promoted count and last-shown time that isValid tests.
     */
    private View createStyleSixView(final ContentListener listener, final String placementName) {
        Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleSix()");
        View dialogContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.mn, null);
        if (flashButton != null) {
            flashButton.stopFlash();
        }
        flashButton = (FlashButton) dialogContentView.findViewById(R.id.tm);
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("RR_CONTENT", "OrganizerContent createContentViewStyleSix() Button is clicked");
                NotificationOrganizerLauncher.launchOrganizer(listener, placementName);
                Analytics.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
            }
        });
        // The close view passes getName() to the listener; in both callers that dismisses the
        // dialog and stops the button.
        dialogContentView.findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEvent(getName());
                }
            }
        });

        NotificationOrganizerLauncher.recordContentViewed(placementName);
        return dialogContentView;
    }

    /**
     * Because the dialog is non-cancelable, back and outside taps do nothing. It closes only
     * through the listener, which either the close view or launchOrganizer, calling onEvent after
     * a button click, invokes.
     */
    private void showDialog(HSAppCompatActivity activity, View dialogContentView) {
        AppDialog.AppDialogBuilder builder = new AppDialog.AppDialogBuilder(activity);
        builder.setView(dialogContentView);
        builder.setCancelable(false);
        activity.showDialog(builder.create());
    }

    @Override
    public void showInActivity(HSAppCompatActivity activity) {
        Intent intent = new Intent(activity, StaticNotificationCenterAppLaunchFullActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both animations shows the full-screen activity with no transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean isValid() {
        boolean result = true;
        // Same API 18 and interstitial gates as the factory's check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !NotificationOrganizerConfig.isInterstitialEnabled()) {
            return false;
        }
        boolean isEnabled = ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "Enable");
        if (!isEnabled) {
            Logger.debug("RR_CONTENT", "OrganizerContent isValidInner() result = false. reason: is not enabled in config");
            return false;
        }


        MMKVStorage sp = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_notification_organizer_content");

        int hasPromotedCount = sp.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        long lastPromoteTime = sp.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0L);
        int hasClickedCount = sp.getInt("ORGANIZER_CLICKED_COUNT", 0);

        int maxDisplayCount = ConfigHelper.getConfigIntDefault(0, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "DisplayCountLimit");
        float timeInterval = ConfigHelper.getConfigFloat(8f, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "TimeIntervalInHour");
        // The default of 8 hours becomes 28,800,000 ms; the product is computed in float and then
        // truncated to long.
        long timeIntervalInMillis = (long) (timeInterval * 60 * 60 * 1000);
        int maxClickCount = ConfigHelper.getConfigIntDefault(2, "Application", "ContentRecommendRule", "Content", "NotificationCenter", "ClickCountLimit");

        // A missing DisplayCountLimit defaults to 0, and every count satisfies count ≥ 0, so the
        // rule stays invalid until config sets a positive limit.
        if (hasPromotedCount >= maxDisplayCount) {
            result = false;
        } else if (System.currentTimeMillis() - lastPromoteTime < timeIntervalInMillis) {
            result = false;
        } else if (hasClickedCount >= maxClickCount) {
            result = false;
        } else if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p()) && BlockedNotificationProvider.isBlockEnabled()) {
            result = false;
        }

        Logger.debug("RR_CONTENT", "OrganizerContent isValidInner(), result = " + result
                + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + timeIntervalInMillis / 60 / 60 / 1000
                + ", maxClickCount = " + maxClickCount
                + ", hasPromotedCount = " + hasPromotedCount
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromoteTime) / 60 / 60 / 1000 + " hours ago"
                + ", hasClickedCount = " + hasClickedCount);


        return result;
    }

    @Override
    public void show(final HSAppCompatActivity activity) {
        // The same listener receives onEvent("NotificationCenter") from launchOrganizer after a
        // button click, so clicking also dismisses the dialog.
        View dialogContentView = createStyleSixView(new ContentListener() {
            @Override
            public void onEvent(String event) {
                activity.dismissCurrentDialog();
                if (flashButton != null) {
                    flashButton.stopFlash();
                    flashButton = null;
                }
            }
        }, "AppBackLauncher");
        showDialog(activity, dialogContentView);
    }

    @Override
    public String getName() {
        return "NotificationCenter";
    }

    @Override
    public void showOnDoneBack(final HSAppCompatActivity activity) {
        // Tags the activity's own intent with the Recommend origin before the dialog appears, so
        // later reads of getIntent on this activity see it; a null intent is left alone.
        Intent originIntent = activity.getIntent();
        if (originIntent != null) {
            originIntent.putExtra("EXTRA_ORIGIN_NAME", "Recommend");
        }
        View dialogContentView = createStyleSixView(new ContentListener() {
            @Override
            public void onEvent(String event) {
                activity.dismissCurrentDialog();
                if (flashButton != null) {
                    flashButton.stopFlash();
                    // Nulling the field after stopping means the next createStyleSixView call
                    // finds nothing to stop.
                    flashButton = null;
                }
            }
        }, "DoneBackMain");
        showDialog(activity, dialogContentView);
    }

    @Override
    public boolean isValid(String placement) {
        return isValid();
    }
}
