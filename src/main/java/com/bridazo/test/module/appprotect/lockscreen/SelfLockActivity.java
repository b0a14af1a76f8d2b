/*
 * Inflates an IdentifyView as the whole screen and turns its two outcomes into activity results,
 * finishing in each case. The hint check runs both on create and in onNewIntent, so an intent that
 * reaches the running instance can still show the dialog.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.settings.IdentifyView;

/**
 * Asks for the app lock password before one of the app's own locked screens. The right code
 * returns RESULT_OK; cancelling returns RESULT_CANCELED. Opened from the lock screen's "forgot
 * password", it also pops the forgot-password hint.
 */
public class SelfLockActivity extends HSAppCompatActivity {
    private IdentifyView identifyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root of the layout must be an IdentifyView, or this cast fails.
        identifyView = (IdentifyView) View.inflate(this, R.layout.lf, null);
        setContentView(identifyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        identifyView.setOnIdentitySuccessListener(new IdentifyView.IdentitySuccessListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The result listener is in place before identification starts.
        identifyView.startIdentifying();
        popForgetPasswordHint(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh intent is checked too, so a later launch with the hint extra still shows the
        // dialog.
        popForgetPasswordHint(intent);
    }

    private void popForgetPasswordHint(Intent intent) {
        if (intent.getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
            // The dialog is built by LockAppActivity from three string resources, and only when
            // the extra is true. The extra defaults to false.
            showDialog(LockAppActivity.buildAlertDialog(this, getString(R.string.pk), getString(R.string.pj), getResources().getString(R.string.a03)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancel and gives the caller the same result as onCancel, instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
