/*
 * An activity that raises a static active flag when created and keeps a static reference to
 * itself, so other code can close it through finishInstance. It finishes itself as soon as it
 * pauses or resumes.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.os.Bundle;

import com.drabevik.max.cleaner.booster.Logger;
import com.bridazo.test.ExternalAppCompatActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class FingerprintActivity extends ExternalAppCompatActivity {
	private static final HashSet<String> browserPackages = new HashSet<>(Arrays.asList("com.facebook.katana", "com.UCMobile", "com.UCMobile.intl", "com.uc.browser.en", "com.uc.browser.hd"));

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no live instance exists,
	 * which finishInstance checks before calling finish.
	 */
	private static FingerprintActivity instance;
	/**
	 * onCreate sets it to true, and otherwise only setActive changes it; nothing in this class
	 * sets it back to false.
	 */
	private static AtomicBoolean active = new AtomicBoolean(false);

	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	public static void setActive(final boolean active) {
		FingerprintActivity.active.set(active);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActive(true);
		instance = this;
		Logger.d("FingerLog", "FingerprintActivity onCreate() start successfully.");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("FingerLog", "FingerprintActivity onDestroy()");
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
		Logger.d("FingerLog", "FingerprintActivity onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// instance was set to this in onCreate, so this finishes the current activity right after
		// it resumes.
		finishInstance();
		Logger.d("FingerLog", "FingerprintActivity onResume()");
	}


}
