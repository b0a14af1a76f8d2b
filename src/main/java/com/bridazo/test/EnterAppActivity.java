package com.bridazo.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.GdprHelper;
import com.drabevik.max.cleaner.booster.GdprUtils;

/**
 * The launcher (and home screen shortcut) entry: asks a GDPR user for consent while it is still
 * pending, then opens the home screen with the extras it was started with and closes.
 */
public class EnterAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GdprHelper.isGdprRequired() && GdprUtils.getState() == GdprUtils.State.TO_BE_CONFIRMED) {
            GdprHelper.showGdprDialog(this, GdprUtils.DialogStyle.FULL_SCREEN, "Launch", new GdprUtils.ConsentCallback() {
                @Override
                public void onAccepted() {
                    startMain();
                }

                @Override
                public void onDeclined() {
                    startMain();
                }
            });
            return;
        }
        startMain();
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
