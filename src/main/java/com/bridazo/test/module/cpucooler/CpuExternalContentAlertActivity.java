/*
 * Shows a CPU temperature alert as a dialog over an otherwise empty activity, and sends the user
 * to the main screen's CPU feature when they act on it. onCreate reads the placement name from the
 * launching intent and passes it to the dialog, which uses it in its analytics labels. It also
 * ties the dialog's dismissal to finishing the activity. onStop finishes the activity as well, so
 * it stays open only while its dialog is showing.
 */
package com.bridazo.test.module.cpucooler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AlertController;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.CpuCoolerStatus;
import com.drabevik.max.cleaner.booster.CpuTemperatureMonitor;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.TemperatureTextFormatter;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CpuExternalContentAlertActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the extra is absent; the string concatenation in the dialog then
        // produces labels such as "null_ExternalCpu".
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog dialog = new ExternalContentDialog(this, placementName);
        showDialog(dialog);
        // Both buttons dismiss the dialog, so either one closes the activity here, with the same
        // exit transition that onStop uses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CpuExternalContentAlertActivity.this.finish();
                CpuExternalContentAlertActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the alert from staying in the back stack once the user leaves
        // it.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    class ExternalContentDialog extends AppDialog {

        private String placementName;

        public ExternalContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside the dialog do not dismiss it; the buttons close it.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.g7);
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.tz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first closes the activity through the listener set in onCreate,
                    // and MainActivity is then started from the activity's context. For a
                    // placement "X", the content value is "X_ExternalCpu" and the controller value
                    // is "X_ExternalCpu_Alert".
                    dismiss();
                    AlertController.handleClickAction();
                    Analytics.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content",
                            placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_ExternalCpu_Alert"});
                    AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                    AdPlacementUtils.preloadInterstitialAd(true);

                    Intent intent = new Intent(CpuExternalContentAlertActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TOP and SINGLE_TOP brings an existing MainActivity to
                    // the front instead of stacking another one. The extras name the CPU function
                    // as the target and record this push as the origin.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_ORIGIN_NAME","ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",placementName + "_ExternalCpu");
                    startActivity(intent);
                }
            });
            TextView mainText = (TextView) findViewById(R.id.u6);
            // The reading is cut to whole degrees before any conversion, so 45.8 becomes 45. The
            // Fahrenheit path converts that cut value and cuts the result again.
            int temperatureInCelsius = (int) CpuTemperatureMonitor.getInstance().getCpuTemperature();
            String temperatureString;
            if (SettingProvider.isCelsiusTemperatureUnit(CpuExternalContentAlertActivity.this)) {
                temperatureString = String.valueOf(temperatureInCelsius) + getString(R.string.ag9);
            } else {
                temperatureString = String.valueOf((int) CpuCoolerStatus.celsiusToFahrenheit(temperatureInCelsius)) + getString(R.string.ag_);
            }
            // The formatted temperature is placed into the message, and the same substring is then
            // coloured blue.
            String mainMessage = getString(R.string.of, temperatureString);
            mainText.setText(TemperatureTextFormatter.spanText(mainMessage, temperatureString, new ForegroundColorSpan(Color.parseColor("#4285f4")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
        }
    }

}
