/*
 * Shows a dialog over an otherwise empty activity that reports the RAM-used percentage from the
 * launching intent and offers to open the memory screen of MainActivity. showContentDialog reads
 * the intent extras, builds the dialog and wires its two actions. The primary button dismisses the
 * dialog, records the click with the frequency controller and the loggers, preloads an
 * interstitial and starts MainActivity. The close control dismisses the dialog and finishes with a
 * custom transition. onDestroy asks the base activity to dismiss the current dialog as well.
 */
package com.bridazo.test.module.memoryboost.externalrecommend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ExternalAlertFrequencyController;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

/**
 * Hosts only the dialog built in showContentDialog; the dismiss listener finishes this
 * activity, so it does not stay open without the dialog.
 */
public class RamBoostExternalContentActivity extends HSAppCompatActivity {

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
        dismissCurrentDialog();
    }

    private void showContentDialog() {
        // A missing percent extra yields 0, so the title then shows 0. A missing placement name
        // gives null, which string concatenation turns into the text "null" in every label built
        // from it below.
        final int ramUsedPercent = getIntent().getIntExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 0);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog dialog = new ExternalContentDialog(this, ramUsedPercent);
        // The listener is only read when a button is clicked, so setting it after the dialog is
        // shown still takes effect before any click.
        showDialog(dialog);
        dialog.setListener(new ExternalContentDialog.ContentActionListener() {
            @Override
            public void onPrimaryAction() {
                dismissCurrentDialog();
                ExternalAlertFrequencyController.handleClickAction();
                // Labels are built by suffixing the placement name. For example, placement "Lock"
                // gives content "Lock_BoostExternalUserPresentRamBoost" and controller
                // "Lock_BoostExternalUserPresentRamBoost_Alert".
                AnalyticsLogger.logEvent("External_Content_Clicked", true,
                        new String[]{"Placement_Content", placementName + "_BoostExternalUserPresentRamBoost",
                                "Placement_Content_Controller", placementName + "_BoostExternalUserPresentRamBoost_Alert"});
                AutopilotLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AutopilotLogger.logAppEvent("external_content_clicked");
                AdPlacementUtils.preloadInterstitialAd(true);

                Intent mainActivityIntent = new Intent(RamBoostExternalContentActivity.this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP makes an existing MainActivity at the top of
                // the cleared stack receive the intent instead of being recreated. NEW_TASK and
                // NO_ANIMATION change the task handling and suppress the launch transition.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The origin push name uses the same suffix as the analytics content label, so
                // both values match for one placement.
                mainActivityIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                mainActivityIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                mainActivityIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BoostExternalUserPresentRamBoost");
                RamBoostExternalContentActivity.this.startActivity(mainActivityIntent);
                finish();
            }

            @Override
            public void onClose() {
                dismissCurrentDialog();
                RamBoostExternalContentActivity.this.finish();
                // The same animation resource is passed for both enter and exit, replacing the
                // default finish transition.
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on any dismissal of the dialog, whether it comes from a button, a
                // cancel or the activity, so the host finishes together with the dialog.
                RamBoostExternalContentActivity.this.finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    /**
     * The dialog's title is formatted with the RAM percentage. Its two click targets forward to
     * the listener set by the activity, and clicks made before a listener is set do nothing.
     */
    static class ExternalContentDialog extends BaseDialog {

        private Context context;
        private int ramUsedPercent;

        protected ExternalContentDialog(Context context, int ramUsedPercent) {
            super(context);
            this.context = context;
            this.ramUsedPercent = ramUsedPercent;
        }

        private ContentActionListener listener;

        private void setListener(ContentActionListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.e7);
            // Touching outside the dialog does not close it. It has to be closed through one of
            // its controls or by being dismissed.
            setCanceledOnTouchOutside(false);
            RobotoMediumTextView title = (RobotoMediumTextView) findViewById(R.id.v5);
            // The string resource is used as a format pattern that takes the percent as an int.
            // For example, 72 fills its integer placeholder.
            title.setText(String.format(context.getString(R.string.oq), ramUsedPercent));
            TextView content = (TextView) findViewById(R.id.v6);

            content.setText(context.getString(R.string.op));

            findViewById(R.id.bm).setVisibility(View.GONE);
            ((AppCompatImageView) findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(R.drawable.qj));
            RobotoMediumButton button = (RobotoMediumButton) findViewById(R.id.r6);
            button.setText(context.getString(R.string.wk));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrimaryAction();
                    }
                }
            });

            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }

        /**
         * The host implements this callback: onPrimaryAction handles the main button and onClose
         * handles the view with id sg.
         */
        interface ContentActionListener {
            void onPrimaryAction();

            void onClose();
        }
    }
}
