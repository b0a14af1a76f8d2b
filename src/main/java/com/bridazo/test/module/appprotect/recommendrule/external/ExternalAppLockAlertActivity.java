/*
 * Shows an app-lock suggestion as a dialog over this activity, filled from four string extras that
 * onCreate copies into fields before the dialog is built. The activity exists only while the
 * dialog does. Dismissing the dialog, either button, or onStop all finish it. The positive button
 * opens MainActivity with extras that send it to the app-lock function for this package, then logs
 * the click under names built from the placement name.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AlertController;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AppIconLoader;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class ExternalAppLockAlertActivity extends ExternalAppCompatActivity {
    /**
     * Read from the launching intent in onCreate and then used by the inner dialog's onCreate, so
     * they must be set before showDialog is called. A missing extra leaves the field null, which
     * string concatenation in the analytics call turns into the text "null".
     */
    private String appLabel;
    private String packageName;
    private String description;
    private String placementName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onCreate()");
        appLabel = getIntent().getStringExtra("INTENT_EXTRA_APP_LABEL");
        packageName = getIntent().getStringExtra("INTENT_EXTRA_APP_PACKAGE_NAME");
        description = getIntent().getStringExtra("INTENT_EXTRA_APP_DESC");
        placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");

        StatusBarHelper.setTransparent(this);

        LockAlertDialog lockAlert = new LockAlertDialog(this);
        // Every way the dialog closes passes through dismiss, including the back key, because an
        // AlertDialog's cancel also dismisses it. Finishing here means no activity stays behind
        // once the dialog is gone.
        lockAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Logger.d("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onCreate() onDismiss()");
                ExternalAppLockAlertActivity.this.finish();
            }
        });
        showDialog(lockAlert);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity onStop()");
        // The alert does not survive being covered or sent to the background. Once the activity
        // stops it is closed rather than shown again when the user returns.
        finish();
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    /**
     * Kept as an inner, non-static class so it can read the outer fields and finish the outer
     * activity directly.
     */
    class LockAlertDialog extends AlertDialog {
        LockAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taps outside the dialog are ignored, so it closes only through the close button, the
            // positive button or the back key.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.e5);

            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LockAlertDialog.this.dismiss();
                    ExternalAppLockAlertActivity.this.finish();
                    Logger.d("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity ExternalAppLockAlert onCreate() closeButton has been clicked.");
                }
            });

            ImageView appIconBg = findViewById(com.drabevik.max.cleaner.booster.R.id.icon);
            appIconBg.setImageResource(R.drawable.a2f);

            ImageView appIcon = findViewById(R.id.a0d);
            appIcon.setImageDrawable(AppIconLoader.getAppIcon(packageName));

            TextView titleTv = findViewById(R.id.v5);
            // The title is a format string that takes appLabel as its single argument.
            titleTv.setText(getResources().getString(R.string.o5, appLabel));

            TextView contentTv = findViewById(R.id.v6);
            contentTv.setText(description);

            Button centerButton = findViewById(R.id.r6);
            centerButton.setText(getResources().getString(R.string.a03));
            centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d("EXTERNAL_RR_CONTENT", "ExternalAppLockAlertActivity ExternalAppLockAlert onCreate() positiveButton has been clicked.");
                    // NEW_TASK is needed because the intent may start outside an existing task.
                    // SINGLE_TOP combined with CLEAR_TOP reuses a running MainActivity and removes
                    // whatever sits above it instead of stacking a new copy. The three extras tell
                    // MainActivity to open app lock for this package and label.
                    ExternalAppLockAlertActivity.this.startActivity(new Intent(ExternalAppLockAlertActivity.this, MainActivity.class).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).
                            putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK").
                            putExtra("EXTRA_PACKAGE_NAME", packageName).
                            putExtra("EXTRA_APP_LABEL", appLabel));
                    LockAlertDialog.this.dismiss();
                    ExternalAppLockAlertActivity.this.finish();

                    AlertController.handleClickAction();

                    // The parameters alternate between keys and values. For a placement named P
                    // this logs Placement_Content = "P_AppLockExternal" and
                    // Placement_Content_Controller = "P_AppLockExternal_Alert".
                    Analytics.logEvent("External_Content_Clicked", true, new String[]{
                            "Placement_Content", placementName + "_AppLockExternal",
                             "Placement_Content_Controller", placementName + "_AppLockExternal_" + "Alert"
                    });
                    AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                }
            });
        }
    }
}
