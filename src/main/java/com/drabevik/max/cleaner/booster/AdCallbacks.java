/*
 * Declares three callback interfaces: per-ad availability and show checks with a close hook, a
 * provider that returns those callbacks for an ad position, and a dialog hook.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * 广告额外回调
 */
public class AdCallbacks {

	public interface AdStateCallback {
		boolean isAvailable();
		boolean canShow();
		void onClosed();
	}

	public interface AdStateProvider {
		List<AdStateCallback> getStateCallbacks(int adPos);
	}

	public interface DialogHandler {
		boolean showDialog(Activity activity, String message, String okMessage, String neutralMessage, List<String> items, List<DialogInterface.OnClickListener> listeners);
	}

}
