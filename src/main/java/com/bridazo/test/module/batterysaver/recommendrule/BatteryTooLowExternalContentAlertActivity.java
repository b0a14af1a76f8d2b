/*
 * Hosts a low-battery dialog that is shown as soon as the activity is created. Its confirm button
 * opens MainActivity's battery save function and records the click under the placement name from
 * the intent. Closing dismisses the dialog, and its dismiss listener then finishes the activity.
 * Confirming starts MainActivity and finishes the activity directly, and onDestroy then asks the
 * base class to dismiss the dialog. Unlike the over-consumed alert, this dialog handles its own
 * buttons instead of reporting through a listener.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AlertController;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class BatteryTooLowExternalContentAlertActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onCreate()");
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        TooLowDialog dialog = new TooLowDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onCreate() onDismiss()");
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        // Applies the fade transition to this activity's entry after the dialog has been
        // requested.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onDestroy()");
        // Runs on every path that ends the activity, including confirm, which calls finish without
        // dismissing the dialog.
        dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity onStop()");
    }

    /**
     * A non-static inner class, because it calls the enclosing activity's finish and uses that
     * activity as the intent source.
     */
    class TooLowDialog extends AppDialog {

        private String placementName;

        public TooLowDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.e8);
            findViewById(R.id.bm).setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);

            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // dismiss triggers the listener set in the activity's onCreate, which finishes
                    // the activity.
                    dismiss();
                    Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity BatteryTooLowExternalContentAlertDialog onCreate() closeButton has been clicked.");
                }
            });
            Button buttonConfirm = (Button) findViewById(R.id.r6);
            buttonConfirm.setText(getString(R.string.o_));

            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("EXTERNAL_RR_CONTENT", "BatteryTooLowExternalContentAlertActivity BatteryTooLowExternalContentAlertDialog onCreate() positiveButton has been clicked.");

                    AdPlacementUtils.preloadInterstitialAd(true);
                    Intent launchApp = new Intent(BatteryTooLowExternalContentAlertActivity.this, MainActivity.class);
                    launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    launchApp.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                    launchApp.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // The same suffix as in the analytics below is appended to placementName; a
                    // null placementName becomes "null" in the resulting string.
                    launchApp.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalLevelChangedLowBattery");
                    startActivity(launchApp);

                    // This finishes the enclosing activity, not the dialog. The analytics calls
                    // below still run, because finish does not stop this method.
                    finish();
                    AlertController.handleClickAction();
                    Analytics.logEvent("External_Content_Clicked", true,
                            "Placement_Content", placementName + "_BatteryExternalLevelChangedLowBattery",
                            "Placement_Content_Controller", placementName + "_BatteryExternalLevelChangedLowBattery_Alert");
                    AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                }
            });

            TextView textViewContent = (TextView) findViewById(R.id.v5);
            textViewContent.setText(getString(R.string.o6));

            // This icon id comes from the booster package's R class rather than the R imported
            // here.
            ImageView imageViewHeader = (ImageView) findViewById(com.drabevik.max.cleaner.booster.R.id.icon);

            imageViewHeader.setImageResource(R.drawable.a1d);
        }
    }
}
