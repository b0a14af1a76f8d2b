/*
 * Confirmation dialog for deleting a list of files that shows how many there are and their summed
 * size, with the confirm button locked during a short countdown. onCreate fills the views and
 * posts the first countdown message. The handler then reposts itself once a second and updates the
 * label until it unlocks the button. On confirm, a listener set through setConfirmListener runs,
 * then the dialog is dismissed.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class CleanConfirmDialog extends AppDialog {
    private Button confirmButton;
    private OnConfirmListener confirmListener;

    /**
     * Handles messages on the thread that created the dialog. Trace from onCreate: the label
     * starts at (3s), shows (2s) after 1 s and (1s) after 2 s. At 3 s secondsLeft is 0, so the
     * button becomes clickable with its plain label and no further message is posted.
     */
    private Handler countdownHandler = new Handler() {
        int secondsLeft = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (secondsLeft > 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        confirmButton.setText(getContext().getResources().getString(R.string.ls) + "(" + secondsLeft + "s)");
                        secondsLeft--;
                    } else {
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.a8e);
                        confirmButton.setText(getContext().getResources().getString(R.string.ls));
                    }
                    break;
            }
        }
    };
    private List<File> files;

    public CleanConfirmDialog(Context context, List<File> files) {
        super(context);
        this.files = files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.rj);
        getWindow().setBackgroundDrawable(null);
        Button cancelButton = (Button) findViewById(R.id.bf7);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton = (Button) findViewById(R.id.bf9);
        confirmButton.setText(getContext().getResources().getString(R.string.ls) + "(3s)");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
        // Must come after setOnClickListener, because registering a click listener makes an
        // Android view clickable again; in the other order the button would be live from the
        // start.
        confirmButton.setClickable(false);

        long totalSize = 0;
        // Each size comes from FileSizeUtils.getFileSize; an empty list gives a total of 0 and a
        // count of 0.
        for (File file:files) {
            totalSize += FileSizeUtils.getFileSize(file);
        }
        String sizeText = new SizeFormatter(totalSize).text;
        // The format string receives the file count, then the formatted size; Locale.ENGLISH keeps
        // number formatting the same on every device locale.
        String dialogText = String.format(Locale.ENGLISH, getContext().getResources().getString(R.string.ait),files.size(),sizeText);

        TextView textView = (TextView) findViewById(R.id.bf_);
        textView.setText(dialogText);

        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
