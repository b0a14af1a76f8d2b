/*
 * Presents a dialog with two choices before a clean. The first button starts the accessibility
 * guide and hands the same callback to CleanServiceWaiter, which later delivers onReady or
 * onTimeout; the second reports onTimeout at once. Each path logs which way the dialog was closed
 * and dismisses it.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HiddenJunkAlertDialog extends AppDialog {
    private Activity activity;
    private CleanServiceWaiter.ServiceWaitCallback callback;

    public HiddenJunkAlertDialog(Activity activity, CleanServiceWaiter.ServiceWaitCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg);

        TextView titleView = (TextView) findViewById(R.id.cr);
        titleView.setText(getContext().getString(R.string.agp, getContext().getString(R.string.adc)));
        // Touches outside the dialog do not dismiss it, so it closes through its buttons.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.r2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityGuideManager.getInstance().startGuide(activity,
                        activity.getString(R.string.a0m, activity.getString(R.string.co)));
                CleanServiceWaiter.waitForCleanService(activity, callback);
                AnalyticsLogger.logEvent("CleanDetail_HiddenJunkAlert_Disappear", "Ways", "Clean");
                dismiss();
            }
        });
        findViewById(R.id.aju).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("CleanDetail_HiddenJunkAlert_Disappear", "Ways", "Not Now");
                if (callback != null) {
                    callback.onTimeout();
                    // Clearing the field makes this button fire the callback at most once, even if
                    // it is clicked again before the dismissal completes.
                    callback = null;
                }
                dismiss();
            }
        });
    }
}
