/*
 * A fingerprint prompt view that, when shown, starts authentication through the shared
 * FingerprintLockManager and turns each outcome into a color change, an animation or a listener
 * call. show clears earlier styling and picks one of two guide strings from a stored show count,
 * while hide stops authentication. onFinishInflate must run before show or any result callback,
 * because they use the views it finds.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.FingerprintLockManager;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;

public class FingerprintLockSelfView extends RelativeLayout {
	/**
	 * Text indicating user to use fingerprint.
	 */
	private TextView guideText;

	private Animation animation;
	private FingerprintLockSelfListener listener;
	private AppCompatImageView iconView;


	public FingerprintLockSelfView(final Context context) {
		this(context, null);
	}

	public FingerprintLockSelfView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FingerprintLockSelfView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Colors the text and icon with the success color, plays the animation, then notifies the
	 * listener.
	 */
	private void showSuccess() {
		guideText.setTextColor(getResources().getColor(R.color.gn));
		iconView.setColorFilter(getResources().getColor(R.color.gn), PorterDuff.Mode.SRC_ATOP);
		playAnimation();
		if (listener != null) {
			listener.onSuccess();
		}
	}

	private void playAnimation() {

		// Loaded once from the application context, then reused for both views on every success.
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(HSApplication.p(), R.anim.a3);
		}
		guideText.startAnimation(animation);
		iconView.startAnimation(animation);
	}

	/**
	 * On failure only the icon changes color; the guide text keeps whatever color it had.
	 */
	private void showFailure() {
		iconView.setColorFilter(getResources().getColor(R.color.go), PorterDuff.Mode.SRC_ATOP);
		if (listener != null) {
			listener.onFailure();
		}
	}

	public void hide() {
		Logger.d("FingerLog.LockSelfView", "FingerprintLockSelfView onHide()");
		final FingerprintLockManager fingerprintLockManager = FingerprintLockManager.getInstance();
		fingerprintLockManager.stopAuthenticate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		guideText = (TextView) findViewById(R.id.a1t);
		iconView = (AppCompatImageView) findViewById(R.id.a1r);
	}

	public void show() {
		Logger.d("FingerLog.LockSelfView", "FingerprintLockSelfView onShow()");
		final FingerprintLockManager fingerprintLockManager = FingerprintLockManager.getInstance();
		fingerprintLockManager.startAuthenticate(new FingerprintLockManager.FingerprintLockListener() {
			@Override
			public void onFailed() {
				showFailure();
			}

			@Override
			public void onLockout() {
				// A lockout reaches the listener as onReset and leaves the views unchanged.
				if (listener != null) {
					listener.onReset();
				}
			}

			@Override
			public void onSucceeded() {
				showSuccess();
			}
		});
		// Clears any tint and text color left by an earlier success or failure, and drops any
		// click handler on the guide text.
		iconView.setColorFilter(null);
		guideText.setBackgroundDrawable(null);
		guideText.setTextColor(getResources().getColor(R.color.pf));
		guideText.setOnClickListener(null);
		final MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_app_lock_ui");
		final String fingerprintTextShowCountPrefKey = "PREF_KEY_FINGERPRINT_SHOW_GUIDE_TEXT_COUNT";
		// The count lives in a single-process key-value store, so it persists across launches. It
		// grows only while below 3, so shows with stored counts 0, 1 and 2 get the first string
		// and every later show gets the second.
		int fingerpringTextShowCount = storage.getInt(fingerprintTextShowCountPrefKey, 0);
		// The guide text is shown for the first three times only
		if (fingerpringTextShowCount < 3) {
			fingerpringTextShowCount++;
			storage.putInt(fingerprintTextShowCountPrefKey, fingerpringTextShowCount);
			guideText.setText(getResources().getString(R.string.ahd));
		} else {
			guideText.setText(getResources().getString(R.string.ahc));
		}
	}

	public void setFingerprintListener(FingerprintLockSelfListener listener) {
		this.listener = listener;
	}

	public interface FingerprintLockSelfListener {
		void onSuccess();

		void onFailure();

		void onReset();
	}
}
