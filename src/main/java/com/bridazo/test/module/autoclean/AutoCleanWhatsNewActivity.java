/*
 * Announces the auto-clean feature, with one button that opens AutoCleanReminderMainActivity
 * tagged with the WhatsNew entrance and one that just closes. Creating the screen stores a flag
 * that it was shown and logs view events.
 */
package com.bridazo.test.module.autoclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.HSAppCompatActivity;

public class AutoCleanWhatsNewActivity extends HSAppCompatActivity {
    @Override
    protected void applyToolbarColor() {
        // Below API 19 the status bar is left unchanged; from 23 a light status bar is requested,
        // and from 19 to 22 a translucent bar with the value 0x2C is used instead.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTransparent(this);
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarHelper.setLightStatusBar(this);
            } else {
                StatusBarHelper.setTranslucent(this, 0x2C);// 44
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs);

        // The layout's toolbar is hidden and the bi5 and bi0 views are forced visible, so this
        // screen uses those views rather than the action bar.
        findViewById(com.facebook.ads.R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.bi5).setVisibility(View.VISIBLE);
        findViewById(R.id.bi0).setVisibility(View.VISIBLE);

        findViewById(R.id.bi3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoCleanWhatsNewActivity.this, AutoCleanReminderMainActivity.class);
                intent.addFlags(0x34000000);
                intent.putExtra("INTENT_EXTRA_SETTING_FROM", 0);
                // This entrance value makes AutoCleanReminderMainActivity log
                // set_cr_from_whatsnew.
                intent.putExtra("EXTRA_CLEAN_REMINDER_ENTRANCE", "WhatsNew");
                startActivity(intent);
                finish();
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "whatsnew_cr_clicked");
                Analytics.logEvent("WhatsNew_Spread_Clicked", new String[]{"Content", "AutoClean"});
            }
        });
        findViewById(R.id.bi0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Written on every onCreate, not only the first, under key
        // PREF_KEY_HAS_WHATS_NEW_AUTO_CLEAN_SHOWED in the store optimizer_auto_clean_promote.
        MMKVStorage.getSingleProcess(this, "optimizer_auto_clean_promote").putBoolean("PREF_KEY_HAS_WHATS_NEW_AUTO_CLEAN_SHOWED", true);
        AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "whatsnew_cr_viewed");
        Analytics.logEvent("WhatsNew_Spread_Viewed", new String[]{"Content", "AutoClean"});

    }
}
