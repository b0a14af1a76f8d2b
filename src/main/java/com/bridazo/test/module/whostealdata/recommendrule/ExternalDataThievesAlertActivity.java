/*
 * An activity that only hosts a dialog about the flagged apps passed in EXTRA_DETAIL_DATA. The
 * dialog shows their total size, up to five icon slots, and a button that opens the main screen's
 * data-thieves page with the same list. onCreate builds the inner ContentAlertDialog and shows it
 * with showDialog. Dismissing the dialog finishes the activity, and onStop also finishes it, so
 * the activity does not outlive its alert. The dialog reads the activity's intent, strings and
 * dismissDialog directly, because it is an inner class bound to that activity instance.
 */
package com.bridazo.test.module.whostealdata.recommendrule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AppIconLoader;
import com.drabevik.max.cleaner.booster.AlertController;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SpannableUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;

public class ExternalDataThievesAlertActivity extends ExternalAppCompatActivity {

    /**
     * A non-static inner class, so getIntent, getString and dismissDialog resolve to the enclosing
     * activity.
     */
    class ContentAlertDialog extends BaseDialog {

        private ContentAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A missing extra is treated as an empty list, which gives a count of 0, a total size
            // of 0 and no app icons.
            ArrayList<AppBackgroundUsageInfo> detailData = getIntent().getParcelableArrayListExtra("EXTRA_DETAIL_DATA");
            if (detailData == null) {
                detailData = new ArrayList<>();
            }
            int dangerAppsCount = detailData.size();
            // The total is the sum of each entry's size field. For example, sizes 1000 and 500
            // give 1500, which FileSizeFormatter turns into sizeText for the message.
            long dangerAppsSize = 0;
            for (AppBackgroundUsageInfo info : detailData) {
                dangerAppsSize += info.size;
            }

            FileSizeFormatter ramSizeFormatter = new FileSizeFormatter(dangerAppsSize);

            // The layout must be set before the findViewById lookups below, which search within
            // it.
            setContentView(R.layout.e6);

            FlashButton button = (FlashButton) findViewById(R.id.l7);
            button.setText(R.string.zn);
            // A final copy lets the anonymous listener capture the list, which may have been
            // replaced by the empty one above.
            final ArrayList<AppBackgroundUsageInfo> clickDetailData = detailData;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("EXTERNAL_RR_CONTENT", "external data thieves content alert check button onClick");
                    ExternalDataThievesAlertActivity.this.dismissDialog();

                    AlertController.handleClickAction();
                    AnalyticsLogger.logEvent("External_Content_Clicked", true,
                            new String[]{ "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                                    "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Alert" });
                    AnalyticsTopicLogger.logTopicEvent("topic-6xwyw56aa", "external_content_clicked");
                    AnalyticsTopicLogger.logAppEvent("external_content_clicked");

                    AdPlacementUtils.preloadInterstitialAd(true);

                    Intent intent = new Intent(ExternalDataThievesAlertActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
                    // Forwards the same list, so the data-thieves page receives exactly the apps
                    // summarised here.
                    intent.putExtra("EXTRA_DETAIL_DATA", clickDetailData);
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresentDelayed_DataThievesExternal");
                    startActivity(intent);
                }
            });

            View okButton = findViewById(R.id.sg);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalDataThievesAlertActivity.this.dismissDialog();
                }
            });
            ((ImageView) findViewById(R.id.vt)).setImageResource(R.drawable.a8t);
            TextView contentTextView = (TextView) findViewById(R.id.vs);
            // The span colours only the part of the formatted message that equals sizeText; the
            // rest of the string keeps the default colour.
            contentTextView.setText(SpannableUtils.spanText(getString(R.string.lo, ramSizeFormatter.sizeText), ramSizeFormatter.sizeText,
                    new ForegroundColorSpan(ColorUtils2.getColor(ExternalDataThievesAlertActivity.this, com.drabevik.max.cleaner.booster.R.color.km)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
            findViewById(R.id.vr).setVisibility(View.GONE);

            // The first four icon slots are filled in order, and a slot is shown only when the
            // list has an entry at its index. For example, 2 entries show just the slots for
            // indexes 0 and 1.
            if (dangerAppsCount > 0) {
                ImageView appIconImage = (ImageView) findViewById(R.id.a_m);
                appIconImage.setImageDrawable(AppIconLoader.getAppIcon(detailData.get(0).packageName));
                appIconImage.setVisibility(View.VISIBLE);
            }
            if (dangerAppsCount > 1) {
                ImageView appIconImage = (ImageView) findViewById(R.id.a_q);
                appIconImage.setImageDrawable(AppIconLoader.getAppIcon(detailData.get(1).packageName));
                appIconImage.setVisibility(View.VISIBLE);
            }
            if (dangerAppsCount > 2) {
                ImageView appIconImage = (ImageView) findViewById(R.id.a_r);
                appIconImage.setImageDrawable(AppIconLoader.getAppIcon(detailData.get(2).packageName));
                appIconImage.setVisibility(View.VISIBLE);
            }
            if (dangerAppsCount > 3) {
                ImageView appIconImage = (ImageView) findViewById(R.id.a_n);
                appIconImage.setImageDrawable(AppIconLoader.getAppIcon(detailData.get(3).packageName));
                appIconImage.setVisibility(View.VISIBLE);
            }
            // The fifth slot shows the fifth app only when there are exactly five entries. With
            // more, it shows the fixed drawable a51 instead, so 7 entries give four app icons plus
            // that drawable.
            if (dangerAppsCount > 4) {
                ImageView appIconImage = (ImageView) findViewById(R.id.a_p);
                if (dangerAppsCount == 5) {
                    appIconImage.setImageDrawable(AppIconLoader.getAppIcon(detailData.get(4).packageName));
                } else {
                    appIconImage.setImageResource(R.drawable.a51);
                }
                appIconImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStatusBar(this, 0, 0);

        // The dismiss listener ties the activity's lifetime to this dialog: however the dialog is
        // dismissed, the activity finishes.
        final ContentAlertDialog dialog = new ContentAlertDialog(ExternalDataThievesAlertActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("EXTERNAL_RR_CONTENT", "external data thieves content alert dismiss");
                finish();
            }
        });
        // Touches outside the dialog don't dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the alert is not kept once the activity leaves the screen, for
        // example after the button starts MainActivity.
        finish();
    }
}
