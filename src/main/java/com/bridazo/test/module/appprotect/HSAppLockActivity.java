package com.bridazo.test.module.appprotect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.guide.GuidePasswordSetActivity;

/**
 * Base of the app lock screens (guide, recovery, security question, settings): the toolbar with
 * an up arrow, and setting a new app lock password through GuidePasswordSetActivity.
 */
@SuppressLint("Registered")
public class HSAppLockActivity extends HSAppCompatActivity {
    private static final int REQUEST_CODE_SET_PASSWORD = 121;

    private Runnable passwordSetAction;
    private Runnable passwordCancelAction;

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Asks for a new password. onSet runs when it was set, onCancel when the user backed out.
     * showEmailStep continues with the recovery e-mail step; forgotPassword (recovery by question or
     * account) counts the new password as entered for this session.
     */
    public void showResetPassword(Runnable onSet, Runnable onCancel, boolean showEmailStep, boolean forgotPassword) {
        passwordSetAction = onSet;
        passwordCancelAction = onCancel;
        startActivityForResult(new Intent(this, GuidePasswordSetActivity.class)
                .putExtra(GuidePasswordSetActivity.EXTRA_RESET_PASSWORD, true)
                .putExtra(GuidePasswordSetActivity.EXTRA_SHOW_EMAIL_STEP, showEmailStep)
                .putExtra(GuidePasswordSetActivity.EXTRA_FORGOT_PASSWORD, forgotPassword), REQUEST_CODE_SET_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_PASSWORD) {
            Runnable action = resultCode == RESULT_OK ? passwordSetAction : passwordCancelAction;
            passwordSetAction = null;
            passwordCancelAction = null;
            if (action != null) {
                action.run();
            }
        }
    }
}
