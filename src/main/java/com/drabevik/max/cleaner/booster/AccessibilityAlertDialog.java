/*
 * Builds the accessibility prompt in code as one vertical column: title, description, enable
 * button and cancel button, with no window title bar. Both buttons report to one optional
 * listener, which may be set or replaced after construction. A click with no listener does
 * nothing, and the dialog never dismisses itself.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to turn on the accessibility service: a title, a description, the enable button
 * and a cancel button.
 */
public class AccessibilityAlertDialog extends Dialog {

    public interface AlertActionListener {
        void onEnableClicked();

        void onCancelClicked();
    }

    /**
     * Read at click time, not captured in the constructor, so a listener set after construction
     * still gets clicks; null makes both buttons inert.
     */
    private AlertActionListener alertActionListener;

    public AccessibilityAlertDialog(Activity activity, String title, String description, int enableButtonTextId) {
        super(activity);
        // Has to come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        content.addView(titleView);
        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        content.addView(descriptionView);
        Button enableButton = new Button(activity);
        // Takes a string resource id, unlike the title and description, which are plain text.
        enableButton.setText(enableButtonTextId);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertActionListener != null) {
                    alertActionListener.onEnableClicked();
                }
            }
        });
        content.addView(enableButton);
        Button cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertActionListener != null) {
                    alertActionListener.onCancelClicked();
                }
            }
        });
        content.addView(cancelButton);
        setContentView(content);
    }

    public void setAlertActionListener(AlertActionListener listener) {
        this.alertActionListener = listener;
    }
}
