/*
 * Builds a one-button dialog from layout qw whose click is forwarded to the listener given to
 * setConfirmListener. The listener is read at click time, so it may be set after show.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class ConfirmDialog extends ManagedDialog {

	private DialogInterface.OnClickListener confirmListener;

	public ConfirmDialog(Activity activity) {
		super(activity);
	}

	@Override
	public Dialog createDialog() {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.qw, null);
        builder.setView(view);
        builder.setPositiveButton(getActivity().getString(R.string.g_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // With no listener set, the button does nothing beyond the dialog's own handling.
                if (confirmListener != null) {
                    confirmListener.onClick(dialogInterface, which);
                }
            }
        });
        final BaseDialog dialog = builder.create();
        // Recolours the positive button on each show, after the built dialog has its buttons in
        // place.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getAccentColor());
            }
        });
        return dialog;
	}


	public void setConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmListener = listener;
	}

}
