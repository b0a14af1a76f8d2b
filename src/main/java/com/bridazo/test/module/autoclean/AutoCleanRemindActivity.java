/*
 * Shows an auto-clean reminder with two buttons that just close it, one that opens settings and
 * one that opens junk cleaning. Both onward actions start MainActivity with an extra naming the
 * section to jump to, then finish this screen. Opening the screen records its display time in
 * AutoCleanPrefs and logs view events.
 */
package com.bridazo.test.module.autoclean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AutoCleanPrefs;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class AutoCleanRemindActivity extends ExternalAppCompatActivity {
    /**
     * From API 19 the status bar is made transparent and the axi view is padded down by the status
     * bar height so its content starts below the bar. It must run after setContentView, since axi
     * is looked up in the layout.
     */
    protected void setUpTranslucentStatusBar() {

        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTransparent(this);
            StatusBarHelper.setTranslucent(this, 0);
            View id = findViewById(R.id.axi);
            id.setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt);
        setUpTranslucentStatusBar();

        findViewById(R.id.bi6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bi7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen on its setting section; this path logs no analytics.
                Intent intent = new Intent(AutoCleanRemindActivity.this, MainActivity.class);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SETTING");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.bjo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoCleanRemindActivity.this, MainActivity.class);
                intent.addFlags(0x34000000);
                intent.putExtra("EXTRA_ORIGIN_NAME", "AutoClean");
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                startActivity(intent);
                finish();
                // finish only schedules closing, so these events still run after it.
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "cleanreminder_clicked");
                Analytics.logEvent("AutoClean_Reminder_Clicked");
            }
        });

        // Stores the display time on every creation of this activity, before the view events are
        // logged.
        AutoCleanPrefs.saveRemindLastDisplayTime();
        AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "cleanreminder_viewed");
        Analytics.logEvent("AutoClean_Reminder_Viewed");
    }
}
