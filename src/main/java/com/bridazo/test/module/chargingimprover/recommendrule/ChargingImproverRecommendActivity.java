/*
 * Builds its layout in code: a vertical layout padded 16 dp holding a title and two buttons. OK
 * stores the charging improver switch as on, opens ChargingImproverSettingActivity and finishes.
 * Cancel only finishes, leaving the switch as it was.
 */
package com.bridazo.test.module.chargingimprover.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.ChargingImproverPrefs;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity;

/**
 * Recommends the charging improver while charging: enabling it switches it on and opens its
 * settings; the other button closes the screen.
 */
public class ChargingImproverRecommendActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // dpToPx turns 16 dp into pixels for the screen's density, so the margin looks the same on
        // different screens.
        int padding = DimensionUtils.dpToPx(16);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(R.string.asy);
        content.addView(title);
        Button enableButton = new Button(this);
        enableButton.setText(android.R.string.ok);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is saved before the settings screen starts, so that screen reads it
                // as on when it first binds.
                ChargingImproverPrefs.setSwitchEnabled(true);
                startActivity(new Intent(ChargingImproverRecommendActivity.this, ChargingImproverSettingActivity.class));
                // Finishing drops this offer from the back stack, so Back from the settings screen
                // does not return to it.
                finish();
            }
        });
        content.addView(enableButton);
        Button laterButton = new Button(this);
        laterButton.setText(android.R.string.cancel);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(laterButton);
        setContentView(content);
    }
}
