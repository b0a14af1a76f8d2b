/*
 * onCreate wires the pattern view, PIN keyboard and PIN indicator so that each finished entry goes
 * to onPasswordEntered(). That method uses firstPassword as its state: while it is empty, the next
 * entry is the first; otherwise it is the confirmation. Switching type clears firstPassword, and
 * refreshViews() shows only the chosen input and clears both. On a match, the password is saved
 * through AppLockProvider, the session may be marked verified and the e-mail step may start. The
 * activity then finishes with RESULT_OK.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

/**
 * Second guide step: the app lock password is drawn (pattern, at least 4 cells) or typed (PIN)
 * twice. When both entries match it is saved and the e-mail step follows. Started to reset the
 * password (EXTRA_RESET_PASSWORD) it returns RESULT_OK instead.
 */
public class GuidePasswordSetActivity extends HSAppLockActivity {
    public static final String EXTRA_RESET_PASSWORD = "INTENT_EXTRA_RESET_PASSWORD";
    public static final String EXTRA_SHOW_EMAIL_STEP = "INTENT_EXTRA_SHOW_EMAIL_STEP";
    public static final String EXTRA_FORGOT_PASSWORD = "INTENT_EXTRA_FORGOT_PASSWORD";

    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private TextView hintView;
    /**
     * Starts as pattern; the switch control flips it between the two types.
     */
    private int lockType = AppLockProvider.LOCK_TYPE_PATTERN;
    /**
     * Empty means no first entry is held yet.
     */
    private String firstPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d8);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        hintView = (TextView) findViewById(R.id.a7v);
        patternView = (LockPatternView) findViewById(R.id.a7o);
        pinIndicator = (PINIndicatorView) findViewById(R.id.a7s);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.a7t);

        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int cellCount, String pattern) {
                if (cellCount < 4) {
                    // A pattern under 4 cells is rejected without touching firstPassword, so the
                    // user stays on the same step.
                    patternView.setDisplayMode(6);
                    return;
                }
                onPasswordEntered(pattern);
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick(int key) {
                // Keys of 0 and above are digits; any negative key removes the last digit.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // Runs when the indicator reports the PIN complete.
                onPasswordEntered(pin);
            }
        });
        findViewById(R.id.a7r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockType = lockType == AppLockProvider.LOCK_TYPE_PATTERN ? AppLockProvider.LOCK_TYPE_PIN : AppLockProvider.LOCK_TYPE_PATTERN;
                // The first entry is dropped on a type switch, so a pattern can never be confirmed
                // by a PIN.
                firstPassword = "";
                refreshViews();
            }
        });
        refreshViews();
    }

    private void onPasswordEntered(String password) {
        // Both inputs are cleared even though only one is visible, so neither keeps showing the
        // first entry.
        if (firstPassword.isEmpty()) {
            firstPassword = password;
            patternView.clearPattern();
            pinIndicator.reset();
            hintView.setText(R.string.sn);
            return;
        }
        // Compared with equals, so the confirmation must match exactly: PIN 1234 then 1243 fails
        // and restarts from the first entry.
        if (password.equals(firstPassword)) {
            AppLockProvider.setPassword(firstPassword, lockType);
            boolean reset = getIntent().getBooleanExtra(EXTRA_RESET_PASSWORD, false);
            // Only a reset from recovery counts as verified for the session; the first-time guide
            // and a plain reset do not.
            if (reset && getIntent().getBooleanExtra(EXTRA_FORGOT_PASSWORD, false)) {
                HSAppLockActivityWithLock.setVerified(true);
            }
            // The guide always continues to the e-mail step; a reset does so only when asked. This
            // activity's extras are passed along.
            if (!reset || getIntent().getBooleanExtra(EXTRA_SHOW_EMAIL_STEP, false)) {
                startActivity(new Intent(this, GuideEmailActivity.class).putExtras(getIntent()));
            }
            // When this was started for a result from HSAppLockActivity, RESULT_OK makes it run
            // the onSet action.
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch drops the first entry, so the user has to enter both again.
            firstPassword = "";
            patternView.setDisplayMode(3);
            pinIndicator.setIndicatorState(3);
            pinIndicator.reset();
            hintView.setText(R.string.so);
        }
    }

    private void refreshViews() {
        boolean pattern = lockType == AppLockProvider.LOCK_TYPE_PATTERN;
        patternView.setVisibility(pattern ? View.VISIBLE : View.INVISIBLE);
        pinIndicator.setVisibility(pattern ? View.INVISIBLE : View.VISIBLE);
        pinKeyboard.setVisibility(pattern ? View.INVISIBLE : View.VISIBLE);
        patternView.clearPattern();
        pinIndicator.reset();
    }
}
