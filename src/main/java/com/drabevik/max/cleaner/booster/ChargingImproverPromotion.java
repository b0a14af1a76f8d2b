/*
 * Shows the charging improver promotion on a done page by launching
 * PromoteChargingImproverActivity with the caller's titles, module and origin, then records the
 * display with ChargingImproverRecommendRule.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.chargingimprover.recommendrule.PromoteChargingImproverActivity;

public class ChargingImproverPromotion implements DonePageContent {

    @Override
    public String getName() {
        return "ChargingImprover";
    }

    @Override
    public void show(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        final Intent intent = new Intent(activity, PromoteChargingImproverActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);

        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        // Passing zero for both animation resources makes the switch to the promotion screen
        // happen without a transition.
        activity.overridePendingTransition(0, 0);
        ChargingImproverRecommendRule.recordDisplay();
    }
}
