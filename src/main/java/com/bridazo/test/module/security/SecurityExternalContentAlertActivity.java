/*
 * Shows a security alert dialog whose message gives the number of days since the time
 * SecurityProvider reports as install time, with that number drawn in blue when the template
 * contains it. Like the other external alerts, the activity finishes when the dialog is dismissed
 * or when it is stopped. The dialog's button ayy records the click with the frequency controller
 * and the analytics loggers, tagged with the intent's placement name, before opening MainActivity
 * on its security function.
 */
package com.bridazo.test.module.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class SecurityExternalContentAlertActivity extends ExternalAppCompatActivity {
    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing placement extra is null here and turns into "null_SecurityExternalSecurity" in
        // the tags below.
        String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        SecurityAlertDialog securityAlertDialog = new SecurityAlertDialog(this, placement);
        showDialog(securityAlertDialog);
        // Any dismissal of the dialog finishes the host activity.
        securityAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SecurityExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also ends the activity, so the alert is not restored on return.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    class SecurityAlertDialog extends BaseDialog {
        private String placement;

        public SecurityAlertDialog(Context context, String placement) {
            super(context);
            this.placement = placement;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Outside touches are ignored; sg and ayy are what dismiss the dialog.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gn);
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.ayy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss listener finishes the activity, but the launch below still uses
                    // this activity as its context.
                    dismiss();
                    ExternalAlertFrequencyController.handleClickAction();
                    AnalyticsLogger.logEvent("External_Content_Clicked", true,
                            new String[]{"Placement_Content", placement + "_SecurityExternalSecurity",
                                    "Placement_Content_Controller", placement + "_SecurityExternalSecurity_Alert"});
                    AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AutopilotLogger.logAppEvent("external_content_clicked");
                    AdPlacementUtils.preloadInterstitialAd(true);
                    Intent intent = new Intent(SecurityExternalContentAlertActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, NEW_TASK allows
                    // leaving this alert's task, and NO_ANIMATION skips the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_SecurityExternalSecurity");
                    startActivity(intent);
                }
            });

            TextView securityAlertTxt = (TextView) findViewById(R.id.b0u);
            // Read unformatted only to locate "%d"; the text shown is always formatted with days.
            String noticeText = getString(R.string.on);
            long installTime = SecurityProvider.getInstallTime(SecurityExternalContentAlertActivity.this);
            // Whole days since the stored time, or 3 when no time is stored
            int days = installTime > 0 ? (int) ((System.currentTimeMillis() - installTime)/24/3600/1000) : 3;
            int Cutindex = noticeText.indexOf("%d");
            if (Cutindex < 0) {
                securityAlertTxt.setText(getString(R.string.on, days));
            } else {
                // Highlight the number inside the message
                noticeText = getString(R.string.on, days);
                SpannableString messageSpannable = new SpannableString(noticeText);
                // The span is as long as the decimal digits of days, so with the template
                // "Unscanned for %d days" and days 14 it colours offsets 14 to 16.
                messageSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), Cutindex, Cutindex + String.valueOf(days).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                securityAlertTxt.setText(messageSpannable);
            }
        }
    }
}
