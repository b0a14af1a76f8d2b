/*
 * A main-screen alert that hands validity, display and naming to SecurityPromoteHelper. Before
 * showing the promotion, it tags the activity's intent with the MainAlert origin.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.HSAppCompatActivity;

public class SecurityMainAlert implements AlertProvider {

    @Override
    public boolean isValid() {
        return SecurityPromoteHelper.isAlertValid();
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainAlert");
        SecurityPromoteHelper.showPromote(activity);
    }

    @Override
    public String getName() {
        return SecurityPromoteHelper.getPlacementName();
    }

}
