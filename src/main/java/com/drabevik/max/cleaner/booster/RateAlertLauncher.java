/*
 * Chooses the rate dialog from the "which_style" Autopilot variation of the topic both dialogs log
 * to. Styles "2" and "3" show RateAlertFeedbackDialog; "1" and any other value show
 * RateAlertDialog.
 */
package com.drabevik.max.cleaner.booster;

import android.content.DialogInterface;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A class to launch and control the show of RateAlertDialog instance.
 */

public class RateAlertLauncher {
    public static void showRateAlert(final HSAppCompatActivity context, String title, String message, String entrance) {

        String type = AutopilotConfig.getStringVariation("topic-1525687347461-232", "which_style", "1");
        Logger.d("RateAlertLog", "type = " + type);
        switch (type) {
            case "2":
            case "3":
                // The feedback text is a variation too, defaulting to a string resource. If the
                // variation equals the fixed English sentence below, it is replaced by that
                // resource so the localised text appears.
                String tempText = AutopilotConfig.getStringVariation("topic-1525687347461-232", "which_context", context.getString(R.string.a4o));
                if (tempText.equals("Hey, would you give 5 stars to my product? It will help me a loooot!")) {
                    tempText = context.getString(R.string.a4o);
                }
                final RateAlertFeedbackDialog feedbackDialog = new RateAlertFeedbackDialog(context, title, tempText, entrance);
                // This dismiss listener stops the feedback dialog's animations; RateAlertDialog
                // does its own cleanup in onStop.
                feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        feedbackDialog.stopAnimations();
                    }
                });
                context.showDialog(feedbackDialog);
                break;

            case "1":
            default:
                // Only this branch uses message; the feedback style shows tempText instead.
                context.showDialog(new RateAlertDialog(context, title, message, entrance));
                break;
        }
    }

}
