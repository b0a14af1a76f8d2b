/*
 * A dialog offering to follow a Facebook page, with a quit button and a follow button. Both
 * buttons log an event and dismiss the dialog. Follow also stores a flag and opens the page.
 * isFollowNotClicked reads that flag, and FacebookAlertPromote uses it to stop offering the dialog
 * once follow has been pressed.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;

public class FacebookAlertDialog extends BaseDialog {
    private HSAppCompatActivity activity;

    public FacebookAlertDialog(HSAppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.se).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("FacebookAlert_Btn_Clicked", new String[]{"Type", "Quit"});
                FacebookAlertDialog.this.dismiss();
            }
        });
        ((LinearLayout) findViewById(R.id.bb1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is what isFollowNotClicked reads, and it stays set even if opening the
                // page fails.
                MMKVStorage.getSingleProcess(FacebookAlertDialog.this.activity, "optimizer_facebook_alert").putBoolean("PREF_KEY_FOLLOW_BUTTON_CLICKED", true);
                AnalyticsLogger.logEvent("LikeUsAlert_Follow_Clicked");
                AutopilotLogger.logTopicEvent("topic-1534159003241-570", "facebookalert_follow_clicked");
                CommonUtils.openFacebookPage(FacebookAlertDialog.this.activity, "FACEBOOK_PAGE_ID", "https://www.facebook.com/FACEBOOK_PAGE_ID/");
                FacebookAlertDialog.this.dismiss();
            }
        });
        // View events are logged each time the dialog is created, before any button is pressed.
        AnalyticsLogger.logEvent("FacebookAlert_Viewed");
        AutopilotLogger.logTopicEvent("topic-1534159003241-570", "facebookalert_viewed");
    }

    public static boolean isFollowNotClicked() {
        return !MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_facebook_alert").getBoolean("PREF_KEY_FOLLOW_BUTTON_CLICKED", false);
    }
}
