/*
 * Shows a junk alert dialog on top of a transparent activity and ties the activity's life to that
 * dialog. The dialog's text, icon and layout come from the activity's launch intent extras. Its
 * close button and any dismissal end the activity. Its action button opens MainActivity on the
 * junk function, tells the alert frequency controller about the click and, when placement and
 * content names are both given, logs analytics events.
 */
package com.bridazo.test.module.junkclean.recommendrule.external;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class ExternalJunkAlertActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);

        ExternalJunkAlertDialog dialog = new ExternalJunkAlertDialog(this);
        // Touches outside the dialog do not cancel it, so only a button tap or a back-style
        // dismissal closes it.
        dialog.setCanceledOnTouchOutside(false);
        // Without this listener a dismissed dialog would leave an empty transparent activity on
        // screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.log("EXTERNAL_RR_CONTENT", "Alert onDismiss()");
                finish();
            }
        });
        dialog.show();
        Logger.log("EXTERNAL_RR_CONTENT", "onCreate()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The alert is finished as soon as the activity stops, so it never waits in the back
        // stack; showing it again needs a new launch.
        finish();
        Logger.log("EXTERNAL_RR_CONTENT", "onStop()");
    }

    /**
     * Inner non-static class, so getIntent(), finish() and startActivity() here act on the
     * enclosing activity.
     */
    class ExternalJunkAlertDialog extends BaseDialog {

        protected ExternalJunkAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.log("EXTERNAL_RR_CONTENT", "Alert onCreate()");
            // The sub text is read before setContentView because its presence decides which layout
            // is inflated.
            String sub = getIntent().getStringExtra("EXTRA_JUNK_DESC_SUB");
            // Layout without the sub description line when none is given
            setContentView(
                    TextUtils.isEmpty(sub) ? R.layout.e8 : R.layout.e7);

            findViewById(R.id.bm).setVisibility(View.GONE);
            // Dismissing also fires the dismiss listener, which calls finish() again after this
            // explicit call.
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });

            CharSequence head = getIntent().getCharSequenceExtra("EXTRA_JUNK_DESC_HEAD");
            Logger.log("EXTERNAL_RR_CONTENT", "Alert descHead: " + head);
            // Head and sub texts replace the layout's own text only when non-empty; otherwise the
            // layout's text stays.
            if (!TextUtils.isEmpty(head)) {
                ((TextView) findViewById(R.id.v5)).setText(head);
            }
            Logger.log("EXTERNAL_RR_CONTENT", "Alert descSub: " + sub);
            if (!TextUtils.isEmpty(sub)) {
                ((TextView) findViewById(R.id.v6)).setText(sub);
            }

            String packageName = getIntent().getStringExtra("EXTRA_JUNK_PACKAGE_NAME");
            Logger.log("EXTERNAL_RR_CONTENT", "Alert packageName: " + packageName);
            // With a package name the icon view is made visible and filled from that package, and
            // the other icon gets a different drawable than when no package is given.
            if (!TextUtils.isEmpty(packageName)) {
                ImageView iconView = (ImageView) findViewById(R.id.e1);
                iconView.setVisibility(View.VISIBLE);
                ImageRequestFactory.createImageRequest(ExternalJunkAlertActivity.this)
                        .load(packageName).into(iconView);
                ((ImageView) findViewById(com.drabevik.max.cleaner.booster.R.id.icon)).setImageResource(R.drawable.fa);
            } else {
                ((ImageView) findViewById(com.drabevik.max.cleaner.booster.R.id.icon)).setImageResource(R.drawable.cr);
            }

            findViewById(R.id.r6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();

                    String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
                    String contentName = getIntent().getStringExtra("EXTRA_CONTENT_NAME");
                    AdPlacementUtils.preloadInterstitialAd(true);

                    Intent intent = new Intent(ExternalJunkAlertActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity by clearing the
                    // activities above it and delivering this intent to it, rather than stacking a
                    // new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // Placement "Home" and content "Junk" give "Home_Junk"; a missing extra is
                    // concatenated as the text "null", for example "null_Junk".
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + '_' + contentName);
                    startActivity(intent);

                    // The frequency controller is told about every click, even when the analytics
                    // below are skipped.
                    ExternalAlertFrequencyController.handleClickAction();

                    if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                        // The controller value is the same pair with "_Alert" appended, for
                        // example "Home_Junk_Alert".
                        AnalyticsLogger.logEvent("External_Content_Clicked", true, new String[] {
                                "Placement_Content", placementName + '_' + contentName,
                                "Placement_Content_Controller", placementName + '_' + contentName + "_Alert"
                        });
                        AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                        AutopilotLogger.logAppEvent("external_content_clicked");
                    }
                }
            });
        }
    }
}
