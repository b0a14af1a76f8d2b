/*
 * Shows a full-screen prompt for the charging report, with a flashing button that turns the
 * charging report switch on through SettingProvider, shows a toast and closes the screen. A second
 * view closes the screen without changing the setting. Each time the screen is created it also
 * updates two entries under a per-feature store, keyed by display count and last display time. On
 * destruction it clears the button's flashing flag.
 */
package com.bridazo.test.module.chargingreport.recommendrule;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.tormerio.commons.e.i;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.BaseActivity;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

public class ChargingReportAppLaunchFullActivity extends BaseActivity {

    private FlashButton flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        // Clearing the window background leaves the drawing to the inflated layout.
        getWindow().setBackgroundDrawable(null);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.m0));
        flashButton = (FlashButton) findViewById(R.id.km);
        // The repeat count is set before startFlash so the flash run that starts here uses it.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is written before finish, so the setting is stored even though the
                // screen closes in the same click.
                SettingProvider.setChargingReportSwitch(com.tormerio.app.framework.a_2.a(), true);
                Toast.makeText(com.tormerio.app.framework.a_2.a(), com.tormerio.app.framework.a_2.a().getString(R.string.iw), Toast.LENGTH_SHORT).show();
                finish();
                // Passing 0 for both animations after finish closes the screen with no exit
                // transition.
                overridePendingTransition(0, 0);
                net.vallara.common.analytics.a_2.a("Content_Clicked", "Placement_Content", "AppLaunch_ChargingReport");
            }
        });
        findViewById(R.id.kh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        i preferences = i.a(com.tormerio.app.framework.a_2.a(), "optimizer_charging_report_content");
        // The count key is read with a default of 0 and written back plus one, so the first
        // display writes 1.
        preferences.d("PREF_KEY_DISPLAY_COUNT", preferences.b("PREF_KEY_DISPLAY_COUNT", 0) + 1);
        preferences.c("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());

        net.vallara.common.analytics.a_2.a("Content_Viewed", "Placement_Content", "AppLaunch_ChargingReport");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards a destroy where the button was never found or assigned.
        if (null != flashButton) {
            flashButton.flashing = false;
        }
    }
}
