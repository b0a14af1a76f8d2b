/*
 * Final guide step that collects an optional recovery email. The start button trims the input,
 * checks it against a pattern, stores it and goes to the app lock home; otherwise it shows a
 * toast. The skip button sets the email state to -1 and also goes home. Back and the toolbar arrow
 * return to the password page by starting it again. Typed text is saved and restored across
 * recreation.
 */
package com.bridazo.test.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppLockSessionManager;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

import java.util.regex.Pattern;

public class GuideEmailActivity extends HSAppLockActivity {
    private EditText emailInput;

    private boolean isValidEmail(String email) {
        return Pattern.compile("^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(]?)$").matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle intent) {
        super.onCreate(intent);
        setContentView(R.layout.br);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.a19);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting the password page again and finishing this one, not by
                // popping the back stack.
                startActivity(new Intent(GuideEmailActivity.this, GuidePasswordSetActivity.class));
                finish();
            }
        });
        emailInput = (EditText) findViewById(R.id.a7i);
        (findViewById(R.id.a7k)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = emailInput.getText().toString().trim();
                // Empty or malformed input shows a toast, logs "Wrong Email" and stays on the
                // page.
                if (TextUtils.isEmpty(inputString) || !isValidEmail(inputString)) {
                    ToastUtils.showToast(getString(R.string.sb));
                    AnalyticsLogger.logEvent("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Wrong Email");
                    return;
                }

                // Hides the keyboard only when a focused view has a window token to hide it from.
                if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Saves the email before navigating home, so it is stored even if the home screen
                // reads it immediately.
                AppLockProvider.setEmail(inputString);
                AppLockSessionManager.getInstance().goToAppLockHome(GuideEmailActivity.this);
                AnalyticsLogger.logEvent("AppLock_PageSetEmail_BtnStart_Clicked", "ClickedResult", "Right Email");
            }

        });
        (findViewById(R.id.a7j)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks the email step as skipped. Here the keyboard is hidden after navigation
                // is started, the reverse of the start button's order.
                AppLockProvider.setEmailState(-1);
                AppLockSessionManager.getInstance().goToAppLockHome(GuideEmailActivity.this);

                if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        });
        AnalyticsLogger.logEvent("AppLock_PageSetEmail_Viewed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves exactly like the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(GuideEmailActivity.this, GuidePasswordSetActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the text only when a non-empty value was saved.
        if (!TextUtils.isEmpty(savedInstanceState.getString("email"))) {
            emailInput.setText(savedInstanceState.getString("email"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed text, so restored input loses surrounding spaces. Blank input is not
        // saved at all.
        String inputString = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputString)) {
            outState.putString("email", inputString);
        }
    }
}
