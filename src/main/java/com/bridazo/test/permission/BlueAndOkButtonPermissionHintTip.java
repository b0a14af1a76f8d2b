/*
 * A vertical, horizontally centred strip holds a description text and an OK button, and pressing
 * OK calls the finished listener if one is set. setDescription fills the text, and dismiss
 * detaches the listener so that later presses do nothing.
 */
package com.bridazo.test.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Permission hint with the description and an OK button; the button ends the hint.
 */
public class BlueAndOkButtonPermissionHintTip extends LinearLayout {

    public interface OnFinishedListener {
        void onFinished();
    }

    private TextView descriptionView;
    /**
     * This is null until setOnFinishedListener is called and null again after dismiss. The click
     * handler checks it on every press, so a press with no listener is ignored without effect.
     */
    private OnFinishedListener onFinishedListener;

    public BlueAndOkButtonPermissionHintTip(Context context) {
        this(context, null);
    }

    public BlueAndOkButtonPermissionHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView = new TextView(context);
        addView(descriptionView);
        Button okButton = new Button(context);
        // Uses the platform's own OK string, so the label follows the device language.
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinishedListener != null) {
                    onFinishedListener.onFinished();
                }
            }
        });
        addView(okButton);
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    /**
     * The tip has no animation; after this the OK button no longer reports.
     */
    public void dismiss() {
        onFinishedListener = null;
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }
}
