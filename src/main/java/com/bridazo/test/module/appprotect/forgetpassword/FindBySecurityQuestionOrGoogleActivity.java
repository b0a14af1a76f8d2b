/*
 * A recovery screen with two routes: answering the stored security question, or re-confirming the
 * device's Google account through AccountManager. Either success opens the reset-password flow and
 * finishes the activity. A wrong answer shows error text, while a failed account check either
 * shows a network dialog or just finishes. A keyboard status view hides the bottom layout while
 * the soft keyboard is up and scrolls the form to its end.
 */
package com.bridazo.test.module.appprotect.forgetpassword;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.InputLengthWatcher;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SecurityQuestionHelper;
import com.drabevik.max.cleaner.booster.SuggestedLockAppConfig;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.securityquestions.SoftKeyboardStatusView;

public class FindBySecurityQuestionOrGoogleActivity extends HSAppLockActivity {

	private TextView questionText;
	private TextView hintText;
	private Button confirmButton;
	private EditText answerInput;
	private InputLengthWatcher answerWatcher;
	private TextView errorText;
	private TextView googleButton;
	private SoftKeyboardStatusView keyboardStatusView;
	private ScrollView scrollView;
	private LinearLayout bottomLayout;

	/**
	 * Builds an alert whose two buttons only dismiss it, then passes it to the inherited
	 * showDialog(BaseDialog) overload; the one caller here passes null for the negative label.
	 */
	private void showDialog(final String title, final String body, final String btnPositive, final String btnNegative) {
		final BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(FindBySecurityQuestionOrGoogleActivity.this);
		builder.setTitle(title)
				.setMessage(body)
				.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();

					}
				})
				.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		final BaseDialog dialog = builder.create();
		showDialog(dialog);
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bj);
		final Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
		setupToolbar(toolbar);

		googleButton = (TextView) findViewById(R.id.a1_);
		googleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", new String[]{"Entrance", " GoogleAccount"});

				// The account comes from SuggestedLockAppConfig, and the gms package is added to
				// AppLockProvider's ignored packages before the check starts.
				final Account account = SuggestedLockAppConfig.getGoogleAccount();
				try {
					AppLockProvider.addIgnoredPackage("com.google.android.gms");
					final AccountManager accountManager = AccountManager.get(FindBySecurityQuestionOrGoogleActivity.this);
					// Passing this activity lets AccountManager launch the confirmation screen
					// itself; the trailing null handler makes the callback run on the main thread.
					accountManager.confirmCredentials(account, new Bundle(), FindBySecurityQuestionOrGoogleActivity.this, new AccountManagerCallback<Bundle>() {
						public void run(AccountManagerFuture<Bundle> result) {
							boolean isSuccessful = false;
							String error = "";
							// getResult throws when the check fails or is cancelled; isSuccessful
							// then stays false and the exception text is kept for the network test
							// below.
							try {
								Bundle result1 = result.getResult();
								isSuccessful = result1.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
							} catch (Exception e) {
								e.printStackTrace();
								error = e.toString();
							}

							// There are three outcomes: a confirmed account opens reset and
							// finishes; an error whose text contains "no network" shows a dialog
							// and keeps the screen; anything else, including a refusal with no
							// error, simply finishes.
							if (isSuccessful) {
                                AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", new String[]{"Entrance", " GoogleAccount"});

								showResetPassword(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), R.string.c5, Toast.LENGTH_SHORT).show();
									}
								}, null, false, true);
								finish();
							} else if (error.contains("no network")) {
								showDialog(getString(R.string.pg),
										getString(R.string.pf),
										getString(R.string.a03), null);
							} else {
								finish();
							}
						}
					}, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		questionText = (TextView) findViewById(R.id.a1f);
		questionText.setText(SecurityQuestionHelper.getSecurityQuestion());

		hintText = (TextView) findViewById(R.id.a1c);
		errorText = (TextView) findViewById(R.id.a1h);
		errorText.setVisibility(View.GONE);
		confirmButton = (Button) findViewById(R.id.a1d);
		confirmButton.setEnabled(false);
		confirmButton.setBackgroundColor(getResources().getColor(R.color.nb));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

                AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Confirm_Clicked", new String[]{"Entrance", " SecurityQuestion"});

				if (SecurityQuestionHelper.checkSecurityAnswer(answerInput.getText().toString())) {

                    AnalyticsLogger.logEvent("AppLock_ResetPassword_Page_Viewed", new String[]{"Entrance", "SecurityQuestion"});

                    showResetPassword(new Runnable() {
						@Override
						public void run() {
							// This route shows its success message through ToastUtils, while the
							// Google route uses Toast directly.
							ToastUtils.showToast(getString(R.string.c5));
						}
					}, null, false, true);
					finish();
				} else {
					errorText.setVisibility(View.VISIBLE);
				}
			}
		});

		scrollView = (ScrollView) findViewById(R.id.a1e);
		bottomLayout = (LinearLayout) findViewById(R.id.a18);
		keyboardStatusView = (SoftKeyboardStatusView) findViewById(R.id.a1b);
		keyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
			@Override
			public void onKeyboardHidden(final int keyboardHeight) {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onKeyboardShown(final int keyboardHeight) {
				// INVISIBLE hides the bottom layout but keeps its space. The scroll is posted, so
				// it runs from the message queue after this visibility change has been handled.
				bottomLayout.setVisibility(View.INVISIBLE);
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});

		answerInput = (EditText) findViewById(R.id.a1g);
		// Created after answerInput is found, as the watcher takes that view; it also receives the
		// hint, button and error views.
		answerWatcher = new InputLengthWatcher(FindBySecurityQuestionOrGoogleActivity.this, answerInput, hintText, confirmButton, errorText);
		answerInput.addTextChangedListener(answerWatcher);

        AnalyticsLogger.logEvent("AppLock_ResetMethod_Page_Viewed", new String[]{"Method", "WithGoogleAccount"});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the watcher added in onCreate so the input no longer calls into it.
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
