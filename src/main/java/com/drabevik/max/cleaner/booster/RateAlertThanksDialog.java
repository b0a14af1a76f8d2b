/*
 * Shows a thanks dialog that touching outside cannot close; the later button only dismisses it.
 * Submit logs an event, stores the Google Play flag under optimizer_rate_alert, adds the Play
 * Store package to the app lock's ignored packages, opens Google Play and dismisses.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class RateAlertThanksDialog extends AppDialog {

    public RateAlertThanksDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.q9);
        setCanceledOnTouchOutside(false);

        Button laterButton = (Button) findViewById(R.id.ob);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button submitButton = (Button) findViewById(R.id.b80);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("RateAlert_5stars_Submit_Clicked");
                // The five-star submit path of the feedback dialog writes the same flag.
                MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_rate_alert").putBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", true);
                AppLockProvider.addIgnoredPackage("com.android.vending");
                RatingHelper.openGooglePlay();
                dismiss();
            }
        });

    }

}
