/*
 * Shows a dialog with up to four icons of the apps from the intent's usage list and highlights the
 * app count in its message. On confirm it opens MainActivity's battery save function and records
 * the click. The activity only hosts the dialog: onCreate reads the app list and placement name
 * from the intent and shows the dialog. The confirm action, the close action and the dismiss
 * listener each call finish. OverConsumedDialog reports button presses through its ActionListener;
 * without a listener, close does nothing and confirm only notifies AlertController.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AlertController;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class BatteryOverConsumedExternalContentAlertActivity extends ExternalAppCompatActivity {
    /**
     * Replaced in onCreate by the list from the intent extra before the dialog is built.
     */
    private ArrayList<HSAppUsageInfo> appUsageList = new ArrayList<>();

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity onCreate().");
        appUsageList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        showDialog(placementName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity onDestroy().");
        dismissDialog();
    }

    private void showDialog(final String placementName) {
        OverConsumedDialog dialog = new OverConsumedDialog(this, appUsageList);
        showDialog(dialog);
        // Attached after showDialog; the buttons read listener only when clicked, so it is in
        // place before any press.
        dialog.setActionListener(new OverConsumedDialog.ActionListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                // The same placementName-based suffix names the content in analytics and in the
                // origin extra; for example, placement "P" gives
                // "P_BatteryExternalUserPresentDelaydeABatteryOverConsumed".
                Analytics.logEvent("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed",
                        "Placement_Content_Controller", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed_Alert");
                AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                AnalyticsTopicLogger.logAppEvent("external_content_clicked");
                AdPlacementUtils.preloadInterstitialAd(true);
                Intent launchApp = new Intent(BatteryOverConsumedExternalContentAlertActivity.this, MainActivity.class);
                // NEW_TASK places MainActivity in the task of its affinity, CLEAR_TOP together
                // with SINGLE_TOP reuses a running MainActivity and drops the activities above it,
                // and NO_ANIMATION suppresses the transition.
                launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                launchApp.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                launchApp.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                launchApp.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_BatteryExternalUserPresentDelaydeABatteryOverConsumed");
                startActivity(launchApp);
                finish();
            }

            @Override
            public void onClose() {
                dismissDialog();
                finish();
            }

        });
        // Any dismissal ends the host activity and uses R.anim.a5 for both the enter and exit
        // transitions.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Logger.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity showBatteryOverConsumedDialog() onDismiss()");
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

    }

    /**
     * Static, so it holds no implicit reference to the activity; it receives the context and usage
     * list through its constructor.
     */
    static class OverConsumedDialog extends AppDialog {
        interface ActionListener {
            void onConfirm();

            void onClose();
        }

        private List<HSAppUsageInfo> usageInfos;
        private OverConsumedDialog.ActionListener listener;

        protected OverConsumedDialog(final Context context, final List<HSAppUsageInfo> usageInfos) {
            super(context);
            this.context = context;
            this.usageInfos = usageInfos;
        }

        private void setActionListener(final OverConsumedDialog.ActionListener listener) {
            this.listener = listener;
        }

        private Context context;
        /**
         * Five slots: four app icons plus a fifth view that is shown only when there are more than
         * four apps.
         */
        private AppCompatImageView[] appIcons = new AppCompatImageView[5];

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.e6);
            setCanceledOnTouchOutside(false);
            AppCompatImageView imageViewHeader = (AppCompatImageView) findViewById(R.id.vt);
            imageViewHeader.setImageResource(R.drawable.a1_);

            appIcons[0] = (AppCompatImageView) findViewById(R.id.a_m);
            appIcons[1] = (AppCompatImageView) findViewById(R.id.a_q);
            appIcons[2] = (AppCompatImageView) findViewById(R.id.a_r);
            appIcons[3] = (AppCompatImageView) findViewById(R.id.a_n);
            appIcons[4] = (AppCompatImageView) findViewById(R.id.a_p);
            // For example, with 6 apps, slots 0 to 3 load the first four packages and slot 4
            // becomes visible; with 2 apps, only slots 0 and 1 are shown.
            int size = usageInfos.size();
            // Up to four app icons are shown; the fifth view only appears when there are more apps.
            for (int i = 0; i < 4 && i < size; i++) {
                appIcons[i].setVisibility(View.VISIBLE);
                ImageRequestFactory.createImageRequest(context)
                        .load(usageInfos.get(i).getPackageName())
                        .into(appIcons[i]);
            }
            if (size > 4) {
                appIcons[4].setVisibility(View.VISIBLE);
            }
            // The count is formatted into the message and the first place its digits appear is
            // colored. With size 12, sizeNumStr is "12" and the span covers two characters from
            // where indexOf finds it; if the text lacks those digits, nothing is colored.
            String sizeStr = String.format(context.getResources().getString(R.string.o8), size);
            String sizeNumStr = String.valueOf(size);
            int sizeNumIndex = sizeStr.indexOf(sizeNumStr);
            Spannable textSpan = new SpannableString(sizeStr);
            if (sizeNumIndex >= 0) {
                textSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.km)),
                        sizeNumIndex, sizeNumIndex + sizeNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            TextView textView = (TextView) findViewById(R.id.vs);
            textView.setText(textSpan);

            FlashButton buttonConfirm = (FlashButton) findViewById(R.id.l7);
            buttonConfirm.setText(context.getResources().getString(R.string.o_));

            buttonConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity BatteryOverConsumedDialog onCreate() positiveButton has been clicked.");
                    // Without a listener, the confirm button only calls
                    // AlertController.handleClickAction.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    AlertController.handleClickAction();
                }
            });
            // Close forwards to the listener and does not dismiss the dialog itself.
            findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.d("EXTERNAL_RR_CONTENT", "BatteryOverConsumedExternalContentAlertActivity BatteryOverConsumedDialog onCreate() closeButton has been clicked.");
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }

    }

}
