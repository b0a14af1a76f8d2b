/*
 * Hosts a clipboard security alert dialog with a fixed message and closes as soon as the dialog is
 * dismissed or the activity is stopped. The dialog's action button records the click with the
 * alert frequency controller and the analytics loggers, tagged with the placement name from the
 * launching intent, and then opens MainActivity on its security function with the same origin
 * extras as the other external alerts.
 */
package com.bridazo.test.module.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class ClipboardExternalContentAlertActivity extends ExternalAppCompatActivity {
    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing placement extra is null here and ends up as "null_SecurityExternalClipboard"
        // in the tags below.
        String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ClipboardAlertDialog securityAlertDialog = new ClipboardAlertDialog(this, placement);
        showDialog(securityAlertDialog);
        // Closing the dialog in any way finishes the host activity.
        securityAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ClipboardExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Being covered or backgrounded also ends the activity, so the alert is not shown again on
        // return.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    class ClipboardAlertDialog extends BaseDialog {
        private String placement;

        public ClipboardAlertDialog(Context context, String placement) {
            super(context);
            this.placement = placement;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside touches are ignored; only sg and mm dismiss the dialog.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.g6);

            TextView securityAlertTxt = (TextView) findViewById(R.id.v5);
            // Unlike the other alerts this text has no count, so no span is built; the dark grey
            // colour is set in code and overrides whatever the layout gives.
            securityAlertTxt.setTextColor(Color.parseColor("#424242"));
            securityAlertTxt.setText(getString(R.string.oe));

            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button mmBtn = (Button) findViewById(R.id.mm);
            mmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first finishes the activity through its listener, but the launch
                    // below still runs with this activity as context.
                    dismiss();
                    ExternalAlertFrequencyController.handleClickAction();
                    AnalyticsLogger.logEvent("External_Content_Clicked", true,
                            new String[]{"Placement_Content", placement + "_SecurityExternalClipboard",
                                    "Placement_Content_Controller", placement + "_SecurityExternalClipboard_Alert"});
                    AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AutopilotLogger.logAppEvent("external_content_clicked");
                    AdPlacementUtils.preloadInterstitialAd(true);
                    Intent intent = new Intent(ClipboardExternalContentAlertActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, NEW_TASK allows
                    // starting it outside this alert's task, and NO_ANIMATION skips the
                    // transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_SecurityExternalClipboard");
                    startActivity(intent);
                }
            });
        }
    }
}
