/*
 * Hosts a single dialog that promotes the organizer's specific-period feature to a user outside
 * the app. onCreate shows the dialog. Tapping the content view logs click events under the
 * placement name taken from the intent, opens MainActivity with jump extras and finishes. The
 * close view, or any dismissal, finishes the host with the a5 transition. onDestroy calls
 * dismissDialog so the dialog does not outlive its activity.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class OrganizerSpecificPeriodContentActivity extends ExternalAppCompatActivity {

    /**
     * Inflates layout gr and wires two views: sg forwards to onClose and tm forwards to
     * onContentClicked. If no listener is set, the taps do nothing. Touching outside the dialog
     * does not cancel it.
     */
    static class PeriodDialog extends AlertDialog {

        interface DialogActionListener {
            void onContentClicked();

            void onClose();
        }

        private DialogActionListener listener;

        private PeriodDialog(final Context context) {
            super(context);
        }

        /**
         * This is called after the dialog is already shown. That works because each click handler
         * reads the field at tap time, not at creation.
         */
        private void setListener(DialogActionListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gr);
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            findViewById(R.id.tm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContentClicked();
                    }
                }
            });
        }
    }

    private void showAlertDialog() {

        // If the extra is absent, the concatenations below use the text "null" as the prefix, for
        // example "null_NotificationOrganizerSpecificPeriodOrganizer".
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final PeriodDialog dialog = new PeriodDialog(this);
        showDialog(dialog);
        dialog.setListener(new PeriodDialog.DialogActionListener() {
            @Override
            public void onContentClicked() {
                dismissDialog();

                ExternalAlertFrequencyController.handleClickAction();

                AnalyticsLogger.logEvent("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert");
                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AutopilotLogger.logAppEvent("external_content_clicked");
                Intent intent = new Intent(OrganizerSpecificPeriodContentActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                // This carries the same composed label as the analytics event, so MainActivity can
                // attribute the visit to this placement.
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                startActivity(intent);
                finish();
            }

            @Override
            public void onClose() {
                dismissDialog();
                // overridePendingTransition only affects the closing animation when it is called
                // right after finish.
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

        // Any dismissal, including the Back key, also finishes the host activity, so it does not
        // stay open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built in onCreate, so each new instance of this activity shows exactly one
        // dialog.
        showAlertDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
