/*
 * Builds a padded white vertical panel in code, holding a title, a message and a row with the
 * negative button first, then the positive one, all filled by setContent. The showing flag changes
 * only in onShow and onDismiss, which callers pair with adding and removing the view.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small dialog drawn as an overlay above the lock view: a title, a message and up to two buttons
 * (a null text hides that part).
 */
public class LockPageAboveDialogView extends LinearLayout {
    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * setContent and button clicks leave this flag untouched.
     */
    private boolean showing;

    public LockPageAboveDialogView(Context context) {
        this(context, null);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 16 dp of padding on every side; at density 3.0 that is 48 pixels.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        messageView = new TextView(context);
        positiveButton = new Button(context);
        negativeButton = new Button(context);
        addView(titleView);
        addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added first, so it sits to the left of the positive one in the
        // default horizontal row.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        addView(buttons);
    }

    /**
     * Can be called again to reuse the view: each call replaces all four texts and both click
     * handlers. With a null listener the buttons still show but do nothing.
     */
    public void setContent(String title, String message, String positiveText, String negativeText, final OnButtonClickListener listener) {
        bindText(titleView, title);
        bindText(messageView, message);
        bindText(positiveButton, positiveText);
        bindText(negativeButton, negativeText);
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    private static void bindText(TextView view, String text) {
        view.setText(text);
        // Hidden views take no room, so a missing title, message or button collapses the layout
        // instead of leaving a gap.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        return showing;
    }

    public void onShow() {
        showing = true;
    }

    public void onDismiss() {
        showing = false;
    }
}
