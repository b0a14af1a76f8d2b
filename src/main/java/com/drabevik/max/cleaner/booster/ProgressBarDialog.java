/*
 * Shows a titled dialog with a message line, a 0 to 100 bar and a single negative button that
 * forwards to a confirm listener. The views are looked up only in the show listener, so
 * setMessage, setProgress and setTitleText do nothing until the dialog has been shown. Each new
 * show resets the bar to 0.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

public class ProgressBarDialog extends ManagedDialog {

	/**
	 * These fields stay null until the show listener finds them, and the setters below check for
	 * that.
	 */
	private ProgressBar progressBar;
	private TextView messageView;
	private TextView titleView;

	private String title;

	private DialogInterface.OnClickListener confirmListener;

	public ProgressBarDialog(Activity activity, String title) {
		super(activity);

		this.title = title;
	}

	@Override
	public Dialog createDialog() {
        BaseDialog.AlertBuilder builder = new BaseDialog.AlertBuilder(getActivity());
        builder.setTitle(title);
        builder.setView(LayoutInflater.from(HSApplication.p()).inflate(R.layout.qx, null));
        // Only the negative button exists; callers use it to cancel the work the dialog follows.
        builder.setNegativeButton(HSApplication.p().getString(R.string.g_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialogInterface, which);
                }
            }
        });
        final BaseDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorUtils2.getColor(getActivity(), R.color.nq));
                titleView = (TextView) dialog.findViewById(R.id.b_9);
                titleView.setTextColor(ThemeUtils.getAccentColor());
                messageView = (TextView) dialog.findViewById(R.id.b_8);
                progressBar = (ProgressBar) dialog.findViewById(R.id.b__);
                if (progressBar != null) {
                    // A maximum of 100 makes setProgress take a percentage, so 40 fills two fifths
                    // of the bar.
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                }
            }
        });

        return dialog;
	}

	public void setMessage(String s) {
		if (messageView != null) {
			messageView.setText(s);
		}
	}

	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setConfirmListener(DialogInterface.OnClickListener listener) {
		confirmListener = listener;
	}

	/**
	 * Changes the text of the view found under id b_9, which the show listener also tints with the
	 * accent colour.
	 */
	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
