/*
 * Shows a dialog over an otherwise empty activity as soon as the activity is created, and finishes
 * the activity whenever the user leaves that dialog. The placement name read from the launching
 * intent is carried into analytics labels and into the extras handed to MainActivity. Pressing
 * open logs the click, starts MainActivity and finishes; pressing close, or any other dismissal,
 * finishes with the same transition animation. The nested dialog keeps a listener that is set
 * after it is shown and reads it only at click time.
 */
package com.bridazo.test.module.junknotification.recommendrule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class NotificationCenterSpecificPeriodContentActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so a dialog still on screen is taken down together with the
        // activity.
        dismissDialog();
    }

    private void showContentDialog() {
        // May be null when the extra is missing; string concatenation then yields labels such as
        // "null_NotificationOrganizerSpecificPeriodOrganizer" rather than throwing.
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final NotificationCenterSpecificPeriodContentActivity.ContentDialog dialog = new NotificationCenterSpecificPeriodContentActivity.ContentDialog(this);
        showDialog(dialog);
        // Setting the listener after showDialog works because the dialog's click handlers read the
        // listener field when a button is pressed, not when the dialog is built.
        dialog.setListener(new ContentDialog.ContentDialogListener() {
            @Override
            public void onOpenClicked() {
                dismissDialog();
                ExternalAlertFrequencyController.handleClickAction();
                AnalyticsLogger.logEvent("External_Content_Clicked",
                        true, new String[]{"Placement_Content", placementName + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert"});
                AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                // The outer instance is named explicitly because `this` inside the anonymous
                // listener is the listener, not a Context.
                Context context = NotificationCenterSpecificPeriodContentActivity.this;

                Intent intent = new Intent(context, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and
                // receives the intent instead of a second copy being stacked; NEW_TASK allows the
                // start from this separate screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These keys and values are plain string literals, so the receiving side must use
                // exactly the same spelling.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                context.startActivity(intent);
                finish();
            }

            @Override
            public void onCloseClicked() {
                NotificationCenterSpecificPeriodContentActivity.this.dismissDialog();
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        // Covers dismissals that bypass both buttons, such as the back key, so the empty activity
        // never stays behind without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    /**
     * An AlertDialog with a custom layout that reports its two buttons to a single listener.
     */
    static class ContentDialog extends AlertDialog {

        interface ContentDialogListener {
            void onOpenClicked();

            void onCloseClicked();
        }

        private ContentDialogListener listener;

        private ContentDialog(Context context) {
            super(context);
        }

        private void setListener(ContentDialogListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taps outside the dialog do not close it, so leaving it goes through a button or the
            // back key, which the activity's dismiss listener handles.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gq);
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards a click that arrives before setListener has run.
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
            findViewById(R.id.tm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenClicked();
                    }
                }
            });
        }
    }
}
