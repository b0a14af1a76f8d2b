/*
 * Lets the user view and change the email address stored by AppLockProvider. onCreate fills the
 * edit field with the saved address. The done button trims the input and checks it with
 * isValidEmail. Only on a match does it save the address, show a confirmation toast and close;
 * otherwise it shows an error toast and the screen stays open. The toolbar's back arrow closes
 * without saving.
 */
package com.bridazo.test.module.appprotect.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLockModifyEmailActivity extends HSAppLockActivityWithLock {

    private boolean isValidEmail(String email) {
        boolean isValid = false;

        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ai);

        Toolbar toolbar = (Toolbar)findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        assert toolbar != null;
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.cb));
        toolbar.setNavigationIcon(R.drawable.a19);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText editEmail = (EditText)findViewById(R.id.f0);
        assert editEmail != null;
        editEmail.setText(AppLockProvider.getEmail());
        View btnDone = findViewById(R.id.ez);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, surrounding spaces neither block a save nor get stored.
                String newEmail = editEmail.getText().toString().trim();
                if (!TextUtils.isEmpty(newEmail) && isValidEmail(newEmail)) {
                    AppLockProvider.setEmail(newEmail);
                    ToastUtils.showToast(getString(R.string.c5));
                    finish();
                } else {
                    ToastUtils.showToast(getString(R.string.sb));
                }
            }
        });
    }
}
