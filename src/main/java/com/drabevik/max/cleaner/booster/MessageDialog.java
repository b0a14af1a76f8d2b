/*
 * Shows a titled message with up to two buttons, building a fresh alert on each show from the
 * strings given at construction. A button exists only for non-empty text, and its click goes to
 * the listener set for it, looked up at click time. On show, the buttons present are recoloured:
 * positive in the accent colour, negative in colour nq.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class MessageDialog extends ManagedDialog {

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	/**
	 * Either listener may stay null, in which case the click is not forwarded.
	 */
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	public MessageDialog(Activity activity, String title, String message,
						 String positiveText, String negativeText) {
		super(activity);

		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	@Override
	public Dialog createDialog() {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // TextUtils.isEmpty also returns true for null, so passing null, as the one-button callers
        // do, leaves the button out.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialogInterface, which);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialogInterface, which);
                    }
                }
            });
        }
        BaseDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Uses the same test as when building, so getButton is only called for buttons
                // that were added.
                if (!TextUtils.isEmpty(positiveText)) {
                    ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils.getAccentColor());
                }
                if (!TextUtils.isEmpty(negativeText)) {
                    ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorUtils2.getColor(getActivity(), R.color.nq));
                }
            }
        });
        return dialog;
	}

	/**
	 * Takes effect even after show, since the forwarding click handler reads the field when
	 * clicked.
	 */
	public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

}
