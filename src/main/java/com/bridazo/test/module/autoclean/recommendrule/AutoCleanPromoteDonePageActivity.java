/*
 * Shows a done-page screen that promotes the auto-clean reminder. On creation it inflates its
 * layout, tints the toolbar, hides one view and wires another to open
 * AutoCleanReminderMainActivity, then records a display count, the last display time and view
 * analytics. The applyToolbarColor override makes the status bar transparent and pads the root
 * layout so content sits below it.
 */
package com.bridazo.test.module.autoclean.recommendrule;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AutoCleanPrefs;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.module.autoclean.AutoCleanReminderMainActivity;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class AutoCleanPromoteDonePageActivity extends DonePageContentBaseActivity {

    /**
     * Identifies this done-page content by the constant "AutoClean".
     */
    @Override
    public String getContent() {
        return "AutoClean";
    }

    @Override
    protected void applyToolbarColor() {
        // Below API 19 nothing is changed, so the layout keeps its default insets there.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTransparent(this);

            // On API 23 and later setLightStatusBar is called; on API 19 to 22 setTranslucent with
            // the value 44 is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setLightStatusBar(this);
            } else {
                StatusBarHelper.setTranslucent(this, 44);
            }

            ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.ago);
            // extra bottom padding when there is no navigation bar
            int padding = DimensionUtils.getNavigationBarHeight() == 0 ? DimensionUtils.dpToPx(20) : 0;
            // Top padding equals the status bar height, so content starts below the now
            // transparent bar.
            constraintLayout.setPadding(0, StatusBarHelper.getStatusBarHeight((Context) this), 0, padding);
            // Turning off clip-to-padding lets children draw into the padded areas instead of
            // being cut at the padding edge.
            constraintLayout.setClipToPadding(false);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rs);
        // Title text and the vector navigation icon share the color R.color.co; SRC_ATOP replaces
        // the icon's pixels with that color while keeping its shape.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.co));
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        navigationIcon.setColorFilter(getResources().getColor(R.color.co), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        // The toolbar must be set as the support action bar before getSupportActionBar is read, so
        // the up arrow and title below apply to it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.aou));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bi0).setVisibility(View.GONE);
        // Tapping bi3 opens AutoCleanReminderMainActivity, tagging the launch with setting-from
        // value 1 and entrance "SpreadPage".
        findViewById(R.id.bi3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoCleanPromoteDonePageActivity.this, AutoCleanReminderMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in its task,
                // delivering the intent to it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_EXTRA_SETTING_FROM", 1);
                intent.putExtra("EXTRA_CLEAN_REMINDER_ENTRANCE", "SpreadPage");
                startActivity(intent);
                finish();

                // The click count and topic event are recorded after finish(); finish only
                // schedules the close, so these calls still run.
                AutoCleanPrefs.increaseDonePageClickCount();
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "donepage_spread_clicked");
            }
        });

        // Each onCreate counts one display and stamps the display time, so an activity recreated
        // by the system counts as another display.
        AutoCleanPrefs.increaseDonePageDisplayCount();
        AutoCleanPrefs.saveDonePageLastDisplayTime();

        // The view is logged twice: once to the topic logger and once as DonePage_Viewed with
        // origin AutoCleanNew.
        AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "donepage_spread_viewed");
        Analytics.logEvent("DonePage_Viewed", new String[]{"origin", "AutoCleanNew"});
    }
}
