/*
 * A settings screen with one switch, stored through NotificationPrefs as the notification-enabled
 * flag. Tapping the row flips the switch and saves its new state. onResume reloads the switch from
 * the stored value each time the screen returns, so changes made elsewhere appear. The description
 * adds a second string unless the "SecurityReport" ad placement is disabled.
 */
package com.bridazo.test.module.security.securityreport;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AdPlacementGuard;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.NotificationPrefs;
import com.bridazo.test.HSAppCompatActivity;

public class SecurityReportSettingActivity extends HSAppCompatActivity {
    private SwitchCompat settingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.a9_));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.iz, null);
        drawable.setColorFilter(ColorUtils2.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingSwitch = (SwitchCompat) findViewById(R.id.b8_);
        // The whole row acts as the toggle; turning it off is logged to analytics, and the stored
        // value is always the switch's state after the flip.
        findViewById(R.id.awn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingSwitch.setChecked(!settingSwitch.isChecked());
                if (!settingSwitch.isChecked()) {
                    AnalyticsLogger.logEvent("SecurityReport_Setting_Off_Clicked");
                }
                NotificationPrefs.setNotificationEnabled(settingSwitch.isChecked());
            }
        });
        // When the placement is enabled, the extra string is joined to the base text with a single
        // space.
        String settingDescriptionText = AdPlacementGuard.isPlacementDisabled("SecurityReport") ?
                getString(R.string.ack)
                : getString(R.string.ack) + " " + getString(R.string.jg);
        ((TextView) (findViewById(R.id.ahg))).setText(settingDescriptionText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected = true;
        // The Up arrow closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            isItemSelected = super.onOptionsItemSelected(item);
        }
        return isItemSelected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has assigned settingSwitch, and overrides whatever state the switch
        // had with the stored flag.
        settingSwitch.setChecked(NotificationPrefs.isNotificationEnabled());
    }
}
