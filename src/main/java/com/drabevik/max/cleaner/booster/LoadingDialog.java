/*
 * Shows a button-less dialog built from layout qv; ManagedDialog's cancelable flag defaults to
 * false, so unless it is changed the back key cannot close it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

public class LoadingDialog extends ManagedDialog {

	public LoadingDialog(Activity activity) {
		super(activity);
	}

	@Override
	public Dialog createDialog() {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.qv, null);
        builder.setView(view);
        return builder.create();

	}

}
