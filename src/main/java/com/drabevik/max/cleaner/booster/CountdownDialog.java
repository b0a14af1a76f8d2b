/*
 * Shows a confirm dialog whose positive button starts disabled while a CountDownTimer counts down
 * on its label. The timer is built and started in onCreate and cancelled in onStop. The confirm
 * listener is only read when the positive button is clicked.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Asks to confirm deleting the selected photos. The delete button becomes usable only after a
 * three second countdown shown on it.
 */
public class CountdownDialog extends BaseDialog {
    public interface ConfirmListener {
        void onConfirm();
    }

    private static final int COUNTDOWN_SECONDS = 3;

    private ConfirmListener confirmListener;
    private CountDownTimer timer;
    private CharSequence positiveText;

    public CountdownDialog(Context context) {
        super(context);
        setTitle(R.string.a0w);
        positiveText = context.getString(R.string.a0x);
        // The listener field is read at click time, not captured here, so a listener set through
        // setOnConfirmListener after construction still runs; with none set the click calls
        // nothing.
        setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.a0v), (DialogInterface.OnClickListener) null);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog-style buttons exist only after super.onCreate has built the layout, so this
        // lookup must follow that call.
        final Button positiveButton = getButton(BUTTON_POSITIVE);
        positiveButton.setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 2400 ms gives 3399 / 1000 = 3 and
                // 1000 ms gives 1, so the label never shows 0 while the button is still disabled.
                positiveButton.setText(positiveText + " (" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // Puts back the plain text, dropping the last "(n)" suffix from onTick, and only
                // now lets the user confirm.
                positiveButton.setText(positiveText);
                positiveButton.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops further ticks and onFinish from changing the button of a dialog that is
        // no longer shown.
        if (timer != null) {
            timer.cancel();
        }
    }
}
