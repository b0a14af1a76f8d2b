/*
 * Dialog offering a share action. Its static getters read the shown count, last shown time and
 * share-clicked flag from the optimizer_share_dialog store, which ShareAlertAction uses to decide
 * whether to offer the dialog again. onCreate records each showing. The share button sets the
 * clicked flag before starting ShareHelper's chooser.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.Locale;

public class ShareDialog extends BaseDialog {
    public ShareDialog(Context context) {
        super(context);
    }

    public static boolean isShareClicked() {
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_share_dialog");
        return preferences.getBoolean("PREF_KEY_SHARE_DIALOG_SHARE_BUTTON_CLICKED", false);
    }

    public static int getShownCount() {
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_share_dialog");
        return preferences.getInt("PREF_KEY_SHARE_DIALOG_SHOWN_COUNT", 0);
    }

    public static long getLastShownTime() {
        MMKVStorage preferences = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_share_dialog");
        return preferences.getLong("PREF_KEY_SHARE_DIALOG_LAST_SHOWN_TIME", 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp);

        Window window = getWindow();
        // Clearing the window background leaves the dialog's look to the layout's own views.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 91% of screen width; for example, 1080 px gives (int) 982.8 = 982 px.
        params.width = (int) (DimensionUtils.getScreenWidth() * 0.91);
        window.setAttributes(params);

        // Only a device default country of US swaps in the alternative description text; other
        // countries keep the layout's text.
        if ("US".equals(Locale.getDefault().getCountry())) {
            TextView descriptionTV = ((TextView) findViewById(R.id.b4i));
            descriptionTV.setText(getContext().getString(R.string.ad_));
        }
        AnalyticsLogger.logEvent("SharePage_Viewed");
        final MMKVStorage preferences = MMKVStorage.getSingleProcess(getContext(), "optimizer_share_dialog");
        // Counted in onCreate, so each dialog instance that is created adds one to the count,
        // starting from 0 on an empty store.
        preferences.putInt("PREF_KEY_SHARE_DIALOG_SHOWN_COUNT", preferences.getInt("PREF_KEY_SHARE_DIALOG_SHOWN_COUNT", 0) + 1);
        preferences.putLong("PREF_KEY_SHARE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());

        findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("SharePage_Share_Clicked");
                // The flag is set before the chooser opens, so even a cancelled share stops
                // ShareAlertAction from offering the dialog again.
                preferences.putBoolean("PREF_KEY_SHARE_DIALOG_SHARE_BUTTON_CLICKED", true);
                ShareHelper.share();
                dismiss();
            }
        });
        findViewById(R.id.aj_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button only dismisses; the count and time recorded in onCreate still
                // stand.
                dismiss();
            }
        });
    }
}
