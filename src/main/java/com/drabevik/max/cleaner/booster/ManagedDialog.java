package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;

/**
 * Wraps a platform Dialog. Each show() builds a fresh one through createDialog, and the reference
 * is kept until dismiss().
 */
public abstract class ManagedDialog {

	private Dialog dialog;
	private Activity activity;
	private boolean cancelable;

	public ManagedDialog(Activity activity) {
		this.activity = activity;
	}

	private boolean showDialog(Dialog dialog) {
		if (activity.isFinishing()) {
			return false;
		}
		dismiss();
		this.dialog = dialog;
		this.dialog.show();
		return true;
	}
	/**
	 * Get host container for Dialog.
	 *
	 * @return Dialog Activity
	 */

	public Activity getActivity() {
		return activity;
	}

	/**
	 * True from show() until dismiss(). It tracks the held reference, not whether the window is
	 * visible.
	 */
	public boolean isShowing() {
		return dialog != null;
	}

	/**
	 * create a dialog to show.
	 * This method IS invoked by show().
	 */

	public abstract Dialog createDialog();

	/**
	 * Show back Dialog with createDialog();
	 */

	public boolean show() {
		Dialog dialog = createDialog();
		dialog.setCancelable(cancelable);
		return showDialog(dialog);
	}

	/**
	 * Dismiss back dialog
	 */

	public void dismiss() {
		// Calling dismiss again does nothing, because the reference is cleared.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Set dialog's cancelable.
	 */
	public void setCancelable(boolean cancelable) {
		// Stored so it also applies to dialogs that later calls to show() create.
		this.cancelable = cancelable;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

}
