/*
 * Shows a security alert dialog that states how many threats SecurityProvider reports, with the
 * count drawn in blue when the message template contains it. The activity only hosts the dialog:
 * it finishes when the dialog is dismissed and also when the activity itself is stopped. The
 * dialog's action button records the click with the alert frequency controller and the analytics
 * loggers, tagged with the placement name from the launching intent, then opens MainActivity on
 * its security function.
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

public class BrowsingHistoryExternalContentAlertActivity extends ExternalAppCompatActivity {
    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the placement extra is absent this is null, and the string concatenations below then
        // produce tags such as "null_SecurityExternalBrowsingHistory" instead of failing.
        String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        BrowsingHistoryAlertDialog securityAlertDialog = new BrowsingHistoryAlertDialog(this, placement);
        showDialog(securityAlertDialog);
        // Every way the dialog closes also ends the host activity, so the activity never outlives
        // its dialog; R.anim.a5 serves as both enter and exit animation of that closing
        // transition.
        securityAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BrowsingHistoryExternalContentAlertActivity.this.finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop discards the alert once anything covers it, so returning to the task
        // does not show it again.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    class BrowsingHistoryAlertDialog extends BaseDialog {
        private String placement;

        public BrowsingHistoryAlertDialog(Context context, String placement) {
            super(context);
            this.placement = placement;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Touches outside the dialog are ignored, leaving the close view sg and the button mm
            // to dismiss it.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.g4);
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            TextView securityAlertTxt = (TextView) findViewById(R.id.v5);
            int threatCount = SecurityProvider.getThreatCount(BrowsingHistoryExternalContentAlertActivity.this);
            // The plural template is read unformatted only to find where "%d" sits; the text
            // actually shown is always formatted with the count as both quantity selector and
            // argument.
            String threatsFoundStr = getResources().getQuantityString(R.plurals.t, threatCount);
            int Cutindex= threatsFoundStr.indexOf("%d");
            if (Cutindex < 0) {
                securityAlertTxt.setText(getResources().getQuantityString(R.plurals.t, threatCount, threatCount));
            } else {
                // Highlight the number inside the message
                String alertStr = getResources().getQuantityString(R.plurals.t, threatCount, threatCount);
                SpannableString messageSpannable = new SpannableString(alertStr);
                // The span starts at the placeholder's offset in the template and is as long as
                // the count's decimal digits: for "%d threats found" and a count of 12 it covers
                // offsets 0 to 2, the text "12". The offset carries over because nothing before
                // the placeholder changes length when formatted.
                messageSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), Cutindex, Cutindex + String.valueOf(threatCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                securityAlertTxt.setText(messageSpannable);
            }

            Button mmBtn = (Button) findViewById(R.id.mm);
            mmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // dismiss() sets off the activity's dismiss listener, which finishes it, yet
                    // the launch below still uses this activity as its context.
                    ExternalAlertFrequencyController.handleClickAction();
                    AnalyticsLogger.logEvent("External_Content_Clicked", true,
                            new String[]{"Placement_Content", placement + "_SecurityExternalBrowsingHistory",
                                    "Placement_Content_Controller", placement + "_SecurityExternalBrowsingHistory_Alert"});
                    AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AutopilotLogger.logAppEvent("external_content_clicked");
                    AdPlacementUtils.preloadInterstitialAd(true);
                    Intent intent = new Intent(BrowsingHistoryExternalContentAlertActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes what
                    // sits above it, NEW_TASK lets the launch leave this alert's task, and
                    // NO_ANIMATION suppresses the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // These extras name the security function as the jump target and mark the
                    // origin as an external push for this placement.
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_SecurityExternalBrowsingHistory");
                    startActivity(intent);
                }
            });
        }
    }
}
