/*
 * A recovery screen that shows the stored security question, takes a typed answer and, when the
 * answer matches, opens the reset-password flow and closes itself. The confirm button starts
 * disabled and grey. An InputLengthWatcher receives the answer's text changes together with the
 * hint, button and error views, and is detached again in onDestroy. A wrong answer only reveals
 * the error text.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.InputLengthWatcher;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

public class FindBySecurityQuestionActivity extends HSAppLockActivity {

    private TextView questionText;
    private TextView hintText;
    private Button confirmButton;
    private EditText answerInput;
    private InputLengthWatcher answerWatcher;
    private TextView errorText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bi);
        final Toolbar toolBar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setupToolbar(toolBar);

        questionText = (TextView) findViewById(R.id.bdi);
        questionText.setText(SecurityQuestionHelper.getSecurityQuestion());
        hintText = (TextView) findViewById(R.id.bdf);
        errorText = (TextView) findViewById(R.id.bdk);
        // Stays hidden until a confirmed answer fails the check.
        errorText.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.bdg);
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundColor(getResources().getColor(R.color.nb));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", new String[]{"Entrance", " SecurityQuestion"});

                // SecurityQuestionHelper judges the typed text. On a match, the reset screen is
                // shown with a callback that toasts a message, and the activity finishes so it
                // leaves the back stack.
                if (SecurityQuestionHelper.checkSecurityAnswer(answerInput.getText().toString())) {

                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", new String[]{"Entrance", "SecurityQuestion"});

                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed_WithoutGoogleAccount");

                    showResetPassword(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.c5, Toast.LENGTH_SHORT).show();
                        }
                    }, null, false, true);

                    finish();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });
        answerInput = (EditText) findViewById(R.id.bdj);
        // Built only after answerInput is found, since the watcher is given that view. The click
        // listener above reads answerInput only when tapped, and by then it is set.
        answerWatcher = new InputLengthWatcher(FindBySecurityQuestionActivity.this, answerInput, hintText, confirmButton, errorText);
        answerInput.addTextChangedListener(answerWatcher);

        AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Viewed", new String[]{"Method", "OnlyQuestion"});
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in onCreate so the input no longer calls into it.
        answerInput.removeTextChangedListener(answerWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home item closes the screen; any other item goes to the superclass, and
        // its answer is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
