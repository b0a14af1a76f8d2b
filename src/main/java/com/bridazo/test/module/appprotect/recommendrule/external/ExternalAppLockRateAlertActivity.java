/*
 * Shows a rating dialog over a transparent window and finishes when the dialog is dismissed. The
 * EXTRA_START_FROM extra picks the variant: the intruder title with source "Intruder", or
 * otherwise the app-lock title with source "AppLock". The same title is passed for both text
 * arguments. After the dialog is shown, RateAlertHelper reports the display and records it.
 */
package com.bridazo.test.module.appprotect.recommendrule.external;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.RateAlertHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RateAlertDialog;
import com.bridazo.test.ExternalAppCompatActivity;

public class ExternalAppLockRateAlertActivity extends ExternalAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RateAlertDialog rateAlertDialog;
        // TextUtils.equals accepts null, so an absent extra falls through to the AppLock branch.
        if (TextUtils.equals(getIntent().getStringExtra("EXTRA_START_FROM"), "EXTRA_VALUE_START_FROM_INTRUDER")) {
            String intruderTitle = getString(R.string.arj);
            rateAlertDialog = new RateAlertDialog(this, intruderTitle, intruderTitle, "Intruder");
        } else {
            String appLockTitle = getString(R.string.arh);
            rateAlertDialog = new RateAlertDialog(this, appLockTitle, appLockTitle, "AppLock");
        }
        rateAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ExternalAppLockRateAlertActivity.this.finish();
            }
        });
        showDialog(rateAlertDialog);
        // Reports the count of no-limit displays plus one. For example, two earlier displays give
        // 3. This happens before recordRateAlertShown is called.
        RateAlertHelper.reportRateAlertEvent(RateAlertHelper.getNoLimitShowTimes() + 1);
        RateAlertHelper.recordRateAlertShown();
    }
}
