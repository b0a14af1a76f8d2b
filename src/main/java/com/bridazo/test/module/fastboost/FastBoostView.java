/*
 * Builds a dimmed full-screen frame with a white, padded vertical panel centred in it, holding the
 * close text, title, message and action button from top to bottom. show fills the title and the
 * button label, clears the message and stores the button listener; setMessage fills the message
 * later. The action button calls the button listener and then the ad listener, while the close
 * text calls only the button listener. release drops both listeners, so later clicks do nothing.
 */
package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The fast-boost panel: a title, the message (the boost result), an action button and a close
 * button. The action button also ends the panel's ad step (AdListener.onAdClosed).
 */
public class FastBoostView extends FrameLayout {

    public interface ButtonListener {
        /**
         * Both callbacks default to doing nothing, so a caller overrides only the one it needs.
         */
        default void onButtonClicked() {}

        default void onCloseClicked() {}
    }

    public interface AdListener {
        void onAdClosed();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button actionButton;
    private final TextView closeButton;
    private ButtonListener buttonListener;
    private AdListener adListener;

    public FastBoostView(Context context) {
        super(context);
        // Semi-transparent black (alpha 0x99) dims whatever lies behind the panel.
        setBackgroundColor(0x99000000);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels; for example, 32 px at a density of 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setGravity(Gravity.END);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        actionButton = new Button(context);
        panel.addView(closeButton);
        panel.addView(titleView);
        panel.addView(messageView);
        panel.addView(actionButton);
        // The panel spans the full width and wraps its height, centred in the frame.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button listener runs first, then the ad listener; a null listener is
                // skipped.
                if (buttonListener != null) {
                    buttonListener.onButtonClicked();
                }
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onCloseClicked();
                }
            }
        });
    }

    /** from names the placement that opened the panel. */
    public void show(String from, CharSequence title, CharSequence buttonText, ButtonListener listener) {
        // Replaces any earlier button listener; clearing the message drops the result of an
        // earlier show.
        this.buttonListener = listener;
        titleView.setText(title);
        actionButton.setText(buttonText);
        messageView.setText("");
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * After this call, both click handlers find null listeners and do nothing.
     */
    public void release() {
        buttonListener = null;
        adListener = null;
    }
}
